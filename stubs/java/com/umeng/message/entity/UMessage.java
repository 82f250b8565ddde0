// Stand-in for the Umeng push SDK (not served): a push message and its extra fields.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
