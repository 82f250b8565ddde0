// Stand-in for the Umeng push SDK (not served): the handler of arriving messages; none arrive here.
package com.umeng.message;

public class UmengMessageHandler {
}
