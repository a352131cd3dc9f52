/* Stand-in for Tencent YSDK (sign-in and billing service): the WX module's login result type. */
package com.tencent.ysdk.module.user.impl.wx;

import com.tencent.ysdk.module.user.UserLoginRet;

class b_2 extends UserLoginRet {
}
