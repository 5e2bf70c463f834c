// Stand-in for the Aliyun SLS Android producer (not served here). There is no log service, so each
// added Log is written as one JSON object a line to the config's persistent file (or kept in memory
// when persistence is off or has no path), and the callback is told the result.
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<String> memory = new ArrayList<>();
    private long memoryBytes;
    private ExecutorService sender;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
        if (config.callbackFromSenderThread) {
            sender = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "log-producer-sender");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return report(LogProducerResult.INVALID, "log is null", 0);
        }
        // Each log becomes one JSON line, whereas the SDK packs logs into compressed packages and
        // sends them to the log store; nothing is ever sent here.
        byte[] line = (new JSONObject(log.contents) + "\n").getBytes(StandardCharsets.UTF_8);
        String path = config.persistentFilePath;
        synchronized (this) {
            if (config.persistent == 1 && path != null && !path.isEmpty()) {
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(line);
                    if (config.persistentForceFlush == 1) {
                        out.getFD().sync();
                    }
                } catch (IOException e) {
                    return report(LogProducerResult.WRITE_ERROR, e.getMessage(), line.length);
                }
            } else {
                if (memoryBytes + line.length > config.maxBufferLimit) {
                    return report(LogProducerResult.BUFFER_FULL, "buffer limit reached", line.length);
                }
                memory.add(new String(line, StandardCharsets.UTF_8));
                memoryBytes += line.length;
            }
        }
        // The callback hears OK as soon as the line is stored, with a made-up request id, whereas
        // the SDK calls back after a send to the service.
        return report(LogProducerResult.OK, null, line.length);
    }

    private LogProducerResult report(LogProducerResult result, String error, int bytes) {
        if (callback != null) {
            String reqId = UUID.randomUUID().toString();
            // Stored uncompressed, so the compressed size is the size itself.
            Runnable call = () -> callback.onCall(result.code, reqId, error, bytes, bytes);
            if (sender != null) {
                sender.execute(call);
            } else {
                call.run();
            }
        }
        return result;
    }
}
