/*
 * Runs one command through a new "sh" process and returns its standard output as text. A side
 * thread drains standard error, and the output is read to end of stream before waiting for the
 * process. Any exception yields null, and the process is always destroyed on the way out.
 */
package com.mobile.mobilehardware.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * 执行shell命令
 */
public class ShellExecutor {
    public static final ShellExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ShellExecutor() {
    }

    /**
     * 执行shell命令
     * @param shellCommand shell命令
     * @return 执行结果
     */
    public String exec(String shellCommand) {
        Process localProcess   = null;
        BufferedInputStream bfs = null;
        BufferedOutputStream bfsout = null;
        try {
            localProcess = Runtime.getRuntime().exec("sh");
            // the error output is read aside, so a child that fills that pipe can finish too
            final BufferedInputStream errs = new BufferedInputStream(localProcess.getErrorStream());
            new Thread(() -> readStream(errs)).start();
            bfsout = new BufferedOutputStream(localProcess.getOutputStream());
            bfs = new BufferedInputStream(localProcess.getInputStream());
            bfsout.write(shellCommand.getBytes());
            bfsout.write('\n');
            bfsout.flush();
            // Closing stdin sends end of input, so sh exits after this one command and the read
            // below can reach end of stream.
            bfsout.close();
            // read the output before waiting, so a child whose output fills the pipe can finish
            String result = readStream(bfs);
            localProcess.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (bfsout != null) {
                try {
                    bfsout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bfs != null) {
                try {
                    bfs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (localProcess != null) {
                localProcess.destroy();
            }
        }
        return null;
    }

    private static String readStream(BufferedInputStream bfs) {
        if (bfs == null) {
            return "";
        }
        // Reads in 512-byte chunks until read returns -1; a read of 0 bytes just loops again.
        byte[] result = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                int len = bfs.read(result);
                if (len > 0) {
                    // Each chunk is decoded on its own with the platform default charset, so a
                    // multi-byte character split across two chunks is not rebuilt.
                    sb.append(new String(result, 0, len));
                }
                if (len < 0) {
                    break;
                }
            }
        } catch(Exception e) {
            // Text read before the failure is still returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's class
     * initialization makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ShellExecutor INSTANCE = new ShellExecutor();
    }
}
