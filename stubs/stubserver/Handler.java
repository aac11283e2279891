/* Stand-in for the app's server, which can't be had: one endpoint of index.php?app=..&mod=..&act=.. */
package stubserver;

public interface Handler {
    Reply handle(Req req) throws Exception;
}
