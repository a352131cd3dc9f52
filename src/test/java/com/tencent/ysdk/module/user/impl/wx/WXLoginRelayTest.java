/*
 * Drives the anti-addiction relay d that sits between YSDK and a WX login, and checks what reaches
 * the game and YSDK's stored login record. Each test starts the game and begins a login. It then
 * builds a fresh relay around a WX result saved as the local account, and feeds that relay one
 * outcome.
 */
package com.tencent.ysdk.module.user.impl.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.wx.channel.YSDKCallback;
import com.wx.platform.Game;
import com.wx.platform.WXCommPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** d, as the YSDK host calls it, relaying each anti-addiction outcome of a WX login into the login flow. */
@RunWith(RobolectricTestRunner.class)
public class WXLoginRelayTest {
    private Game game;
    private b_2 result;

    @Before
    public void start() {
        game = new Game().started();
        WXCommPlatform.getInstance().login(game.activity, game);
    }

    /**
     * Makes a new result on each call. The WXUserModule f/g chain wraps it with a YSDKCallback, so
     * outcomes end in the platform's login callback.
     */
    private d relay() {
        result = new b_2();
        YSDKApi.fillLocalAccount(result, ePlatform.WX);
        return new d(new WXUserModule.f(new WXUserModule(), new WXUserModule.g(result, new YSDKCallback(), ePlatform.WX)));
    }

    /**
     * Packs the getLoginRecord return value and the record's ret into one number. For example, ret
     * 1 with a 3100 return gives 13100, and a clean saved record gives 0.
     */
    private static int recordFlag() {
        UserLoginRet record = new UserLoginRet();
        return YSDKApi.getLoginRecord(record) + record.ret * 10000;
    }

    @Test
    public void executedInstructionSavesAndReportsTheLogin() {
        relay().onExecuteInstruction(new AntiAddictRet());
        Game.await(() -> game.last().startsWith("login:"));
        assertEquals(0, recordFlag());
    }

    @Test
    public void visitorLoginCountsAsSuccess() {
        d relay = relay();
        // The result is first made to look like a failed 3100 login; the record read afterwards is
        // still 0, so the visitor path saves a successful login.
        result.ret = 1;
        result.flag = 3100;
        relay.onVisitorLogin();
        Game.await(() -> game.last().startsWith("login:"));
        assertEquals(0, recordFlag());
    }

    @Test
    public void realNameRegistrationIsReplayedWhenItsWindowCloses() {
        relay().onRegisterRealName();
        Game.await(() -> game.last().startsWith("login:"));
        // Closing the real-name window replays the login with flag 3103, and the game hears
        // exactly one login.
        assertEquals(3103, result.flag);
        assertEquals(1, game.events.stream().filter(e -> e.startsWith("login:")).count());
        // the WX result was never saved as YSDK's record
        assertEquals(13100, recordFlag());
    }

    @Test
    public void loginRequestIsPostedToTheModuleHandler() {
        // The code 1001 is stored as the result flag, and the game hears it as a user-cancelled
        // login failure.
        relay().onRequestLogin(1001);
        Game.await(() -> game.last().startsWith("loginFailure:"));
        assertEquals("loginFailure:登录失败:用户取消", game.last());
        assertTrue(result.flag == 1001);
    }
}
