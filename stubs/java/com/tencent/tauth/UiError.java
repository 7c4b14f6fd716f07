// Stand-in for the QQ (Tencent) SDK's error value; the stand-in never reports errors.
package com.tencent.tauth;

/**
 * This class has no fields. The QQ SDK's UiError carries errorCode, errorMessage and errorDetail.
 */
public class UiError {
}
