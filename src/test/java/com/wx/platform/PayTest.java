package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wx.platform.model.WXPayInfo;
import com.wx.stubs.Billing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Game game;
    private WXCommPlatform platform;

    @Before
    public void start() {
        game = new Game().started();
        platform = WXCommPlatform.getInstance();
    }

    private void pay(String orderId) {
        // Every order is for 105 with extInfo "extra-" plus the order id, so order A1 must reach
        // YSDK's recharge as saveValue=10 and extInfo=extra-A1.
        platform.pay(game.activity, new WXPayInfo(orderId, 105, "extra-" + orderId), game);
    }

    @Test
    public void unpaidRechargeReportsPayFailure() {
        game.login();
        pay("A1");
        game.await("payFailure:支付失败:A1");
        assertTrue(ShadowLog.getLogsForTag("YSDK").stream().anyMatch(l -> l.msg.startsWith(
                "recharge: zoneId=1 saveValue=10 isCanChange=false icon=") && l.msg.endsWith("extInfo=extra-A1")));
    }

    @Test
    public void payWithoutLoginFails() {
        pay("A2");
        assertEquals("payFailure:登录过期:A2", game.last());
    }

    @Test
    public void paidRechargeIsConfirmedByTheServer() {
        game.login();
        Billing.paid = true;
        pay("A3");
        game.await("paid:A3");
        // A delivered order is not queried and reported again on the next pay.
        pay("A6");
        game.await("paid:A6");
        assertEquals(1, game.events.stream().filter("paid:A3"::equals).count());
    }

    @Test
    public void savedOrderIsQueriedAgainOnTheNextPay() {
        game.login();
        pay("A4");
        game.await("payFailure:支付失败:A4");
        // A4 stays saved after its failed recharge, so once payment succeeds the pay of A5 has the
        // platform query A4 again and report it paid.
        Billing.paid = true;
        pay("A5");
        game.await("paid:A4");
    }
}
