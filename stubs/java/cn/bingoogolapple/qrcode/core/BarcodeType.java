// Stand-in for the camera QR scanner library (cn.bingoogolapple.qrcode, not served): the kinds of code to look for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL
}
