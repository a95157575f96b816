// Stand-in for the report server that 008_rentedex's report app administers (its address: the app's host ip and port
// settings in host/host.properties): a small HTTP server on this machine. Each request is a form-encoded POST whose
// serviceType says what to do; the server keeps the database connections, data sets, roles and folder grants it is
// given, and its report files (.cpt, .frm) lie in a folder on disk, one folder an account and a workspace below it.
//   CHECKINITENV defaultConnName        "true" where it holds that connection (it was set up), else "false"
//   SAVECONNECTION dataSetName={...}    keeps the connection (connectionName, driver, url, username, pwd, roleName)
//   SAVE dataSetName=[{...}]            keeps the data sets (dataName, dataSql, connectionName[, paramName]); 400 where a
//                                       connection is unknown
//   SAVEAUTHORITYDATASET authorityRoleData={tabledata,...}   the data set that signs users in; 400 where it is unknown
//   CREATEDEFAULTHY defaultHy           the address report links open
//   SAVEROLE roleData={roleName}, DELETE_ROLE roleName
//   CREATEFOLDER folder={folderName, roleName, authPath, connectionName}   makes the folder, grants it to the role;
//                                       400 where the role is unknown
//   DELETEFOLDER folder=[{folderName, roleName}], DELETECONNECTION dataSetName=[names], DELETE dataSetName=[names]
//   SELECTCPT folderName                the folder's contents, as JSON objects joined by commas: a folder
//                                       {"text":name,"items":[...]}, a report file {"text":name,"dir":its path}
//   SELECT dataSetName=<report file>    the names of the data sets the file reads (its TableData elements), a JSON list;
//                                       404 where there is no such file
//   MANUALSYNC                          takes in the users and roles again: answers how many roles it holds
// Anything else is answered 400.
// Its pages are asked for by GET with op and cmd in the query (the third-party report link of 031_apps):
//   op=fs_load&cmd=fs_signin            the sign-in page; any other page is answered 404.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReportServer {

    private final HttpServer server;
    private final File root;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Map<String, Object>> connections = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    private final Map<String, Map<String, Object>> dataSets = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    private final Set<String> roles = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** folder path -> the role it is granted to */
    private final Map<String, String> grants = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile String authorityDataSet;
    private volatile String defaultHyperlink;

    private ReportServer(int port, File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Arguments: port, the folder of the report files, then the connections it already holds (a server set up before). */
    public static void main(String[] args) throws IOException {
        ReportServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        for (String connection : Arrays.copyOfRange(args, 2, args.length)) {
            s.getConnections().put(connection, new LinkedHashMap<String, Object>());
        }
        System.out.println("report server stand-in listening on http://localhost:" + s.getPort() + ", report files in " + s.root);
    }

    /** Starts the server on this port (0: any free one) with its report files in this folder. */
    public static ReportServer start(int port, File root) throws IOException {
        return new ReportServer(port, root);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** connection name -> its settings */
    public Map<String, Map<String, Object>> getConnections() {
        return connections;
    }

    /** data set name -> dataSql, connectionName, paramName */
    public Map<String, Map<String, Object>> getDataSets() {
        return dataSets;
    }

    public Set<String> getRoles() {
        return roles;
    }

    /** folder path -> the role it is granted to */
    public Map<String, String> getGrants() {
        return grants;
    }

    public File getRoot() {
        return root;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (new String(body.toByteArray(), StandardCharsets.US_ASCII) + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String answer;
        try {
            answer = form.containsKey("op") ? page(form.get("op"), form.get("cmd")) : answer(String.valueOf(form.get("serviceType")), form);
        } catch (Refused e) {
            status = e.status;
            answer = e.getMessage();
        } catch (IOException | RuntimeException e) {
            status = 400;
            answer = "the request can't be read: " + e;
        }
        byte[] text = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, text.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(text);
        }
    }

    private String page(String op, String cmd) throws Refused {
        if ("fs_load".equals(op) && "fs_signin".equals(cmd)) {
            return "<html><body><form method=\"post\">report server: sign in</form></body></html>";
        }
        throw new Refused(404, "no page op=" + op + " cmd=" + cmd);
    }

    @SuppressWarnings("unchecked")
    private String answer(String serviceType, Map<String, String> form) throws IOException {
        switch (serviceType) {
        case "CHECKINITENV":
            return String.valueOf(connections.containsKey(form.get("defaultConnName")));
        case "SAVECONNECTION": {
            Map<String, Object> connection = mapper.readValue(form.get("dataSetName"), Map.class);
            connections.put((String) connection.get("connectionName"), connection);
            return "";
        }
        case "SAVE": {
            List<Map<String, Object>> sets = mapper.readValue(form.get("dataSetName"), List.class);
            for (Map<String, Object> set : sets) {
                if (!connections.containsKey(set.get("connectionName"))) {
                    throw new Refused(400, "data set " + set.get("dataName") + ": no connection " + set.get("connectionName"));
                }
            }
            for (Map<String, Object> set : sets) {
                dataSets.put((String) set.get("dataName"), set);
            }
            return "";
        }
        case "SAVEAUTHORITYDATASET": {
            String table = (String) mapper.readValue(form.get("authorityRoleData"), Map.class).get("tabledata");
            if (!dataSets.containsKey(table)) {
                throw new Refused(400, "no data set " + table);
            }
            authorityDataSet = table;
            return "";
        }
        case "CREATEDEFAULTHY":
            defaultHyperlink = form.get("defaultHy");
            return "";
        case "SAVEROLE":
            roles.add((String) mapper.readValue(form.get("roleData"), Map.class).get("roleName"));
            return "";
        case "DELETE_ROLE":
            roles.remove(form.get("roleName"));
            return "";
        case "CREATEFOLDER": {
            Map<String, Object> folder = mapper.readValue(form.get("folder"), Map.class);
            if (!roles.contains(folder.get("roleName"))) {
                throw new Refused(400, "no role " + folder.get("roleName"));
            }
            file((String) folder.get("folderName")).mkdirs();
            grants.put((String) folder.get("authPath"), (String) folder.get("roleName"));
            return "";
        }
        case "DELETEFOLDER":
            for (Map<String, Object> folder : (List<Map<String, Object>>) mapper.readValue(form.get("folder"), List.class)) {
                delete(file((String) folder.get("folderName")));
                grants.remove(((String) folder.get("folderName")).replace(File.separatorChar, '/'));
            }
            return "";
        case "DELETECONNECTION":
            connections.keySet().removeAll(mapper.readValue(form.get("dataSetName"), List.class));
            return "";
        case "DELETE":
            dataSets.keySet().removeAll(mapper.readValue(form.get("dataSetName"), List.class));
            return "";
        case "SELECTCPT": {
            List<String> items = new ArrayList<String>();
            File folder = file(form.get("folderName"));
            for (File child : children(folder)) {
                items.add(mapper.writeValueAsString(item(child)));
            }
            return String.join(",", items);
        }
        case "SELECT": {
            File report = file(form.get("dataSetName"));
            if (!report.isFile()) {
                throw new Refused(404, "no report file " + form.get("dataSetName"));
            }
            Set<String> names = new LinkedHashSet<String>();
            Matcher m = Pattern.compile("<TableData\\s[^>]*name=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
            while (m.find()) {
                names.add(m.group(1));
            }
            return mapper.writeValueAsString(names);
        }
        case "MANUALSYNC":
            return String.valueOf(roles.size());
        default:
            throw new Refused(400, "no service " + serviceType);
        }
    }

    private File file(String path) {
        return new File(root, path.replace('\\', '/'));
    }

    private static List<File> children(File folder) {
        File[] files = folder.listFiles();
        List<File> sorted = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
        Collections.sort(sorted);
        return sorted;
    }

    private Map<String, Object> item(File file) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("text", file.getName());
        if (file.isDirectory()) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
            for (File child : children(file)) {
                items.add(item(child));
            }
            item.put("items", items);
        } else {
            item.put("dir", root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
        }
        return item;
    }

    private static void delete(File file) {
        for (File child : children(file)) {
            delete(child);
        }
        file.delete();
    }

    private static final class Refused extends IOException {
        private static final long serialVersionUID = 1L;
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
