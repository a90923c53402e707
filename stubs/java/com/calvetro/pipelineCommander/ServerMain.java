// Stand-in for the workbench's server: serves the genome database (/gpro/ensembl/db_ensembl.php) over
// HTTP on 127.0.0.1, at the port of the ssh_host setting, to the configured user whose password's MD5
// is given; the answer is the EnsemblDB JSON of its data file (server/db_ensembl.json).
package com.calvetro.pipelineCommander;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.calvetro.utils.PreferenceManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServerMain {

	/** Starts the server on the port of the ssh_host setting. */
	public static HttpServer start() throws Exception {
		PreferenceManager settings = PreferenceManager.getInstance();
		int port = Integer.parseInt(settings.get("ssh_host", "").replaceAll(".*:", ""));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/gpro/ensembl/db_ensembl.php", ServerMain::answerDatabase);
		server.start();
		return server;
	}

	static void answerDatabase(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
		}
		PreferenceManager settings = PreferenceManager.getInstance();
		byte[] answer;
		int status;
		try {
			boolean known = settings.get("ssh_user", "").equals(query.get("user"))
					&& PipelineCommander.md5Hash(settings.get("ssh_password", "")).equals(query.get("pass"));
			if (known) {
				try (InputStream in = ServerMain.class.getClassLoader().getResourceAsStream("server/db_ensembl.json")) {
					answer = in.readAllBytes();
				}
				status = 200;
			} else {
				answer = "Access denied: unknown user or wrong password.".getBytes(StandardCharsets.UTF_8);
				status = 403;
			}
		} catch (Exception ex) {
			answer = String.valueOf(ex).getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Server stand-in listening on " + PreferenceManager.getInstance().get("ssh_host", ""));
	}
}
