// Stand-in for the RongCloud IM SDK (no registry serves it): the callback type of a sent message (callers pass null; nothing is called back).
package io.rong.imlib;

public interface IRongCallback {
    interface ISendMessageCallback {
    }
}
