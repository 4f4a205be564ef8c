/*
 * STAND-IN for a network receipt printer (an ESC/POS thermal printer that takes raw print jobs
 * over TCP, as such printers do on port 9100). It listens on 127.0.0.1 only, takes each
 * connection as one print job, and appends every byte the job sent to a file, in the order the
 * jobs ended. Per job it notes the size, the raster image rows (GS v 0) and the paper cuts (GS V)
 * it found, on standard output when run from the command line.
 *
 *   java stubs/receipt-printer/ReceiptPrinterStandIn.java PORT FILE
 *
 * Tests start it in-process with ReceiptPrinterStandIn.start(0, file) and point the app's printer
 * setting at 127.0.0.1:port().
 */
package stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReceiptPrinterStandIn implements Closeable {

    private final ServerSocket server;
    private final Path file;
    private final boolean verbose;
    private final AtomicInteger jobs = new AtomicInteger();

    private ReceiptPrinterStandIn(ServerSocket server, Path file, boolean verbose) {
        this.server = server;
        this.file = file;
        this.verbose = verbose;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and appends each job's bytes to file. */
    public static ReceiptPrinterStandIn start(int port, Path file) throws IOException {
        return start(port, file, false);
    }

    private static ReceiptPrinterStandIn start(int port, Path file, boolean verbose) throws IOException {
        ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ReceiptPrinterStandIn printer = new ReceiptPrinterStandIn(server, file, verbose);
        Thread accept = new Thread(printer::acceptLoop, "receipt-printer-stand-in");
        accept.setDaemon(true);
        accept.start();
        return printer;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Jobs received in full (connections closed by the sender). */
    public int jobs() {
        return jobs.get();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread job = new Thread(() -> receive(socket), "receipt-printer-job");
                job.setDaemon(true);
                job.start();
            } catch (IOException e) {
                if (!server.isClosed() && verbose) System.err.println("accept failed: " + e);
            }
        }
    }

    private void receive(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            s.setSoTimeout(30_000);
            byte[] data = in.readAllBytes();
            synchronized (this) {
                Files.write(file, data, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                int n = jobs.incrementAndGet();
                if (verbose) System.out.println("job " + n + ": " + describe(data));
            }
        } catch (IOException e) {
            if (verbose) System.err.println("job failed: " + e);
        }
    }

    /** Size, raster rows and cuts of one job's ESC/POS bytes. */
    static String describe(byte[] d) {
        int rasterRows = 0;
        int rasterWidth = 0;
        int cuts = 0;
        int i = 0;
        while (i < d.length) {
            if (d[i] == 0x1D && i + 7 < d.length && d[i + 1] == 0x76 && d[i + 2] == 0x30) {
                int rowBytes = (d[i + 4] & 0xFF) | (d[i + 5] & 0xFF) << 8;
                int rows = (d[i + 6] & 0xFF) | (d[i + 7] & 0xFF) << 8;
                rasterWidth = rowBytes * 8;
                rasterRows += rows;
                i += 8 + rowBytes * rows;
            } else if (d[i] == 0x1D && i + 1 < d.length && d[i + 1] == 0x56) {
                cuts++;
                i += 2;
            } else {
                i++;
            }
        }
        return d.length + " bytes, raster " + rasterWidth + "x" + rasterRows + " dots, " + cuts + " cut(s)";
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/receipt-printer/ReceiptPrinterStandIn.java PORT FILE");
            System.exit(2);
        }
        ReceiptPrinterStandIn printer = start(Integer.parseInt(args[0]), Paths.get(args[1]), true);
        System.out.println("receipt printer stand-in on 127.0.0.1:" + printer.port() + ", jobs to " + args[1]);
        Thread.currentThread().join();
    }
}
