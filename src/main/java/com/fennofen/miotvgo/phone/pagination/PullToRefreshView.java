/*
 * Holds no state and no behaviour; the nested interface exists only as a type to implement.
 */
package com.fennofen.miotvgo.phone.pagination;

/**
 * Pull-to-refresh marker for paged phone lists. The only user, the channel detail page, declares
 * itself a refresh listener but reloads through its own lifecycle, so the listener type carries no
 * callback.
 */
public class PullToRefreshView {

    public interface OnRefreshListener {
    }
}
