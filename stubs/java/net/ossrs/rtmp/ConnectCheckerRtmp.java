// Stand-in for rtmp-rtsp-stream-client-java (net.ossrs.rtmp.ConnectCheckerRtmp), which is not served.
package net.ossrs.rtmp;

/**
 * Connection callbacks of an RTMP stream.
 */
public interface ConnectCheckerRtmp {
    void onConnectionSuccessRtmp();

    void onConnectionFailedRtmp();

    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
