/* Stand-in for Tencent YSDK (sign-in and billing service): relation-chain result (no content here). */
package com.tencent.ysdk.module.user;

public class UserRelationRet {
}
