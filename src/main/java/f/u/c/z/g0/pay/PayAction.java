/*
 * Common call used to start an Alipay or WeChat payment.
 */
package f.u.c.z.g0.pay;

public interface PayAction {
    void pay();
}
