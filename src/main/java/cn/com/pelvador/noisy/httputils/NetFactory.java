/*
 * Lazily creates one NetImpl, which all callers then share.
 */
package cn.com.pelvador.noisy.httputils;

public class NetFactory {
    private static NetImpl netImpl = null;

    public synchronized static NetImpl create() {
        if (netImpl == null) {
            netImpl = new NetImpl();
        }
        return netImpl;
    }
}
