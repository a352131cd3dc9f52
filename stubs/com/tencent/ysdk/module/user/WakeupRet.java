/* Stand-in for Tencent YSDK (sign-in and billing service): wake-up result (no content here). */
package com.tencent.ysdk.module.user;

public class WakeupRet {
}
