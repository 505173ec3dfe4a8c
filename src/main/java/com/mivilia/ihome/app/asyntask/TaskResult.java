/*
 * Outcome codes a task hands to onPostExecute: success, cancellation, or a specific kind of
 * failure.
 */
package com.mivilia.ihome.app.asyntask;

public enum TaskResult {
    OK, FAILED, CANCELLED,
    AUTH_ERROR,
    DATA_EMPTY,
    DATA_NULL,
    DATA_ERROR,
    NET_ERROR,
    NOT_FOLLOWED_ERROR,//没有关注该用户的错误
    IO_ERROR,
    ERROR_PWD
}
