package stub.vci;

import com.jallalor.mds.sdk.manager.AppManager;
import com.jallalor.mds.sdk.protocol.AnalysisPackageInfo;
import com.jallalor.mds.sdk.protocol.DataItem;
import com.jallalor.mds.sdk.tools.ByteConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Stand-in for the VCI box on the diagnosis link (not the real device). It answers each request
 * packet (ByteConverter's format) with a packet of the same frame type, computed by the handler
 * registered for that type; an unknown type, a bad packet or a refused request gets an empty
 * packet of type 00. The handlers get the request items: first the function id with the label,
 * then the values to read. Other areas add their frame types with on(type, handler).
 */
public class VciBox {

    public static final int MEASURED = 0x51;
    public static final int DATA_STREAM = 0x52;

    private final Map<Integer, Function<List<DataItem>, List<DataItem>>> handlers = new ConcurrentHashMap<>();
    /** Requests received so far. */
    public final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger streamReads = new AtomicInteger();
    private final List<Socket> sockets = new ArrayList<>();

    public VciBox() {
        on(MEASURED, this::measured);
        on(DATA_STREAM, this::dataStream);
    }

    public void on(int type, Function<List<DataItem>, List<DataItem>> handler) {
        handlers.put(type, handler);
    }

    /** Links AppManager to this box over a loopback socket, as the Bluetooth link would. */
    public void link(String serial) throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket app = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            Socket box = server.accept();
            sockets.add(app);
            sockets.add(box);
            Thread thread = new Thread(() -> serve(box), "vci-box");
            thread.setDaemon(true);
            thread.start();
            AppManager.getInstance().connect(app.getInputStream(), app.getOutputStream(), serial);
        }
    }

    public void close() throws IOException {
        AppManager.getInstance().disconnect();
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] frame;
            while ((frame = ByteConverter.readFrame(in)) != null) {
                out.write(answer(frame));
                out.flush();
            }
        } catch (IOException e) {
            // link closed
        }
    }

    byte[] answer(byte[] frame) {
        requests.incrementAndGet();
        Vector<Byte> data = new Vector<>();
        for (byte b : frame) {
            data.add(b);
        }
        AnalysisPackageInfo info = new AnalysisPackageInfo();
        Vector<DataItem> items = new Vector<>();
        Function<List<DataItem>, List<DataItem>> handler = handlers.get(frame[0] & 0xFF);
        List<DataItem> reply = null;
        if (handler != null && ByteConverter.parsePackage(data, info, items) && !items.isEmpty()) {
            reply = handler.apply(items);
        }
        return reply == null ? ByteConverter.toPackage(0, new ArrayList<>()) : ByteConverter.toPackage(frame[0] & 0xFF, reply);
    }

    /** Module N (1..255) gives items MEA<N><j> (hex), j = 1..3: N*25, 12+N/10 and a state text id. */
    private List<DataItem> measured(List<DataItem> request) {
        int n;
        try {
            n = Integer.parseInt(text(request.get(1).getId().getData()));
        } catch (RuntimeException e) {
            return null;
        }
        if (n < 1 || n > 255) {
            return null;
        }
        List<DataItem> items = new ArrayList<>();
        items.add(item(String.format("MEA%02X01", n), String.valueOf(n * 25)));
        items.add(item(String.format("MEA%02X02", n), String.format(Locale.ROOT, "%.1f", 12 + n / 10.0)));
        items.add(item(String.format("MEA%02X03", n), n % 2 == 0 ? "FSS00001" : "FSS00002"));
        return items;
    }

    /** Each asked id gets a value 3.30..3.90 from its digits and the read count, so values move each read. */
    private List<DataItem> dataStream(List<DataItem> request) {
        int read = streamReads.incrementAndGet();
        List<DataItem> items = new ArrayList<>();
        for (DataItem asked : request.subList(1, request.size())) {
            String id = text(asked.getId().getData());
            int digits = Integer.parseInt("0" + id.replaceAll("\\D", ""));
            double value = 3.30 + ((digits * 37 + read * 11) % 61) / 100.0;
            items.add(item(id, String.format(Locale.ROOT, "%.2f", value)));
        }
        return items;
    }

    private static DataItem item(String id, String value) {
        return new DataItem(id.getBytes(StandardCharsets.UTF_8), value.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
