/* Stand-in for Tencent YSDK (sign-in and billing service): an anti-addiction instruction. */
package com.tencent.ysdk.module.AntiAddiction.model;

public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
    public String ruleFamily;
}
