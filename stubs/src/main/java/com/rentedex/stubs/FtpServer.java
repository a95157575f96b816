// Stand-in for the archive system's FTP server that 034_archive uploads to (settings archive.integration.ftp.*): a small
// FTP server on this machine for one user. It speaks the commands that an FTP client needs to log in and store files
// in passive mode (USER, PASS, SYST, FEAT, TYPE, PWD, CWD, MKD, EPSV, PASV, STOR, STOU, NOOP, QUIT) and keeps the files
// under its folder. A wrong password is refused, and so is every command before the log-in.
package com.rentedex.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FtpServer {

    private final ServerSocket server;
    private final String user;
    private final String password;
    private final File root;
    private final Thread accepting;

    private FtpServer(int port, String user, String password, File root) throws IOException {
        this.user = user;
        this.password = password;
        this.root = root.getCanonicalFile();
        this.root.mkdirs();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        accepting = new Thread(this::accept, "ftp-stand-in");
        accepting.setDaemon(true);
        accepting.start();
    }

    /** [port [user password [folder]]]: by default 18021, archive/archive, target/ftp. */
    public static void main(String[] args) throws Exception {
        FtpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18021, args.length > 2 ? args[1] : "archive",
                args.length > 2 ? args[2] : "archive", new File(args.length > 3 ? args[3] : "target/ftp"));
        System.out.println("FTP stand-in listening on localhost:" + s.getPort() + ", files in " + s.root);
        Thread.currentThread().join();
    }

    /** Starts the server on this port (0: any free one) for this user, keeping the files under the folder. */
    public static FtpServer start(int port, String user, String password, File folder) throws IOException {
        return new FtpServer(port, user, password, folder);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public File getFolder() {
        return root;
    }

    /** Closes the server and waits until its accepting thread has let go of the port. */
    public void stop() throws IOException {
        server.close();
        try {
            accepting.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket control = server.accept();
                Thread session = new Thread(() -> serve(control), "ftp-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket control) {
        try (Socket socket = control) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            reply(out, "220 FTP stand-in ready");
            String given = null;
            boolean loggedIn = false;
            File cwd = root;
            ServerSocket passive = null;
            for (String line; (line = in.readLine()) != null;) {
                int space = line.indexOf(' ');
                String command = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                if (command.equals("USER")) {
                    given = arg;
                    loggedIn = false;
                    reply(out, "331 password please");
                } else if (command.equals("PASS")) {
                    loggedIn = user.equals(given) && password.equals(arg);
                    reply(out, loggedIn ? "230 logged in" : "530 login incorrect");
                } else if (command.equals("QUIT")) {
                    reply(out, "221 bye");
                    return;
                } else if (command.equals("SYST")) {
                    reply(out, "215 UNIX Type: L8");
                } else if (command.equals("FEAT")) {
                    reply(out, "211-Features:\r\n EPSV\r\n PASV\r\n211 End");
                } else if (command.equals("NOOP")) {
                    reply(out, "200 ok");
                } else if (!loggedIn) {
                    reply(out, "530 not logged in");
                } else if (command.equals("TYPE")) {
                    reply(out, "200 type " + arg);
                } else if (command.equals("PWD")) {
                    reply(out, "257 \"" + name(cwd) + "\"");
                } else if (command.equals("CWD")) {
                    File dir = resolve(cwd, arg);
                    if (dir != null && dir.isDirectory()) {
                        cwd = dir;
                        reply(out, "250 " + name(cwd));
                    } else {
                        reply(out, "550 no such folder " + arg);
                    }
                } else if (command.equals("MKD")) {
                    File dir = resolve(cwd, arg);
                    reply(out, dir != null && (dir.isDirectory() || dir.mkdirs()) ? "257 \"" + name(dir) + "\" made" : "550 can't make " + arg);
                } else if (command.equals("EPSV") && arg.equalsIgnoreCase("ALL")) {
                    reply(out, "200 EPSV ALL ok");
                } else if (command.equals("EPSV") || command.equals("PASV")) {
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int p = passive.getLocalPort();
                    reply(out, command.equals("EPSV") ? "229 Entering Extended Passive Mode (|||" + p + "|)"
                            : "227 Entering Passive Mode (127,0,0,1," + (p / 256) + "," + (p % 256) + ")");
                } else if (command.equals("STOR") || command.equals("STOU")) {
                    File file = resolve(cwd, arg);
                    if (passive == null || file == null || arg.isEmpty()) {
                        reply(out, passive == null ? "425 use PASV or EPSV first" : "553 bad file name " + arg);
                        continue;
                    }
                    for (int n = 1; command.equals("STOU") && file.exists(); n++) {
                        file = resolve(cwd, arg + "." + n);
                    }
                    reply(out, "150 FILE: " + file.getName());
                    try (ServerSocket listening = passive; Socket data = listening.accept(); InputStream body = data.getInputStream()) {
                        file.getParentFile().mkdirs();
                        Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    passive = null;
                    reply(out, "226 stored " + name(file) + " (" + file.length() + " bytes)");
                } else {
                    reply(out, "502 " + command + " not implemented");
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The file that a path names from the current folder, null if it would be outside the server's folder. */
    private File resolve(File cwd, String path) throws IOException {
        File file = (path.startsWith("/") ? new File(root, path) : new File(cwd, path)).getCanonicalFile();
        return file.toPath().startsWith(root.toPath()) ? file : null;
    }

    private String name(File file) {
        String relative = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + relative;
    }

    private static void reply(Writer out, String text) throws IOException {
        out.write(text + "\r\n");
        out.flush();
    }
}
