/*
 * Holds a shared hub of five TreeNode channels and wires three of them into a tree. notifyChannel
 * has mediaChannel as its child, which in turn has mainChannel and chatChannel, while
 * systemChannel stands alone. Value listeners are attached to mediaChannel and notifyChannel, and
 * startDelayedDispatch sets values on the channels from a background thread.
 */
package app.session;

import app.tree.TreeNode;
import app.tree.ValueListener;

public class EventHub {

    public static EventHub instance = new EventHub();

    public static EventHub getInstance() {
        return instance;
    }

    public static final int MESSAGE_CODE = 111000;

    public TreeNode mainChannel;

    public TreeNode chatChannel;

    public TreeNode systemChannel;

    public TreeNode mediaChannel;

    public TreeNode notifyChannel;

    public EventHub() {
        mainChannel = new TreeNode();
        chatChannel = new TreeNode();
        systemChannel = new TreeNode();
        mediaChannel = new TreeNode();
        notifyChannel = new TreeNode();

        mediaChannel.addChild(mainChannel);
        mediaChannel.addChild(chatChannel);
        mediaChannel.addListener(new ValueListener() {
            @Override
            public void onValueChanged(int value) {

            }
        });

        notifyChannel.addChild(mediaChannel);
        notifyChannel.addListener(new ValueListener() {
            @Override
            public void onValueChanged(int value) {
            }
        });
        notifyChannel.addListener(new ValueListener() {
            @Override
            public void onValueChanged(int value) {
            }
        });
    }

    public void startDelayedDispatch() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The new thread waits 2000 ms and then sets the values even if the sleep was
                    // interrupted. The order is system, then main, then chat, all off the calling
                    // thread.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                systemChannel.setValue(5);
                mainChannel.setValue(2);
                chatChannel.setValue(3);
            }
        }.start();
    }
}
