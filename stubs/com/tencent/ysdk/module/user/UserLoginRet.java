/* Stand-in for Tencent YSDK (sign-in and billing service): a login result / login record. */
package com.tencent.ysdk.module.user;

/**
 * Holds a login result in public fields plus two tokens behind getters and setters; toString
 * prints every field.
 */
public class UserLoginRet {
    public int ret;
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    public String nick_name;
    public String pf;
    public String pf_key;
    private String accessToken;
    private String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", nick_name=" + nick_name + ", pf=" + pf + ", pf_key=" + pf_key
                + ", access_token=" + accessToken + ", pay_token=" + payToken + "}";
    }
}
