/*
 * Stand-in for the platform: the current request's user and org, from the settings kd.userId and
 * kd.orgId (0 when unset).
 */
package kd.bos.context;

public final class RequestContext {

    private RequestContext() {
    }

    public static RequestContext get() {
        return new RequestContext();
    }

    public long getCurrUserId() {
        return Long.getLong("kd.userId", 0L);
    }

    public long getOrgId() {
        return Long.getLong("kd.orgId", 0L);
    }
}
