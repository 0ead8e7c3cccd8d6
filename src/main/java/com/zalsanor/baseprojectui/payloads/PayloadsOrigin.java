/*
 * Where a requested file comes from: a local path or an HTTP URL.
 */
package com.zalsanor.baseprojectui.payloads;

public enum PayloadsOrigin {
    LOCAL, REMOTE
}
