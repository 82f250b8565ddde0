// Stand-in for vivo push (not served): a pass-through message and its content.
package com.vivo.push.model;

public class UnvarnishedMessage {

    private final String content;

    public UnvarnishedMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "UnvarnishedMessage{content=" + content + "}";
    }
}
