/*
 * Runs Session as a single JUnit run. An optional argument picks the activity class, and a local
 * ad configuration server is started on a free port. A default ProxySelector sends only the ad
 * configuration host to that server. Failures are then printed and the JVM exits with 0 on success
 * or 1 on failure.
 */
package com.torvetec.FruitAnger.robo;

import com.example.adconfig.AdConfigServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app under Robolectric, driven by commands on standard input (see Session):
 * mvn -q test-compile exec:java [-Dexec.args=ActivityClass]
 */
public final class RoboMain {
	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("robo.activity", args[0]);
		}
		// The ad config stand-in, on a free port; the proxy setting below sends adconfig.example
		// there alone (Maven's JVM has read its hosts file already, so the name can't be mapped).
		int port;
		// Binding port 0 makes the OS choose a free port. The socket is closed right away so the
		// server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AdConfigServer.main(new String[] {String.valueOf(port)});
		final ProxySelector others = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every other host goes to the ProxySelector that was the default before.
				return "adconfig.example".equalsIgnoreCase(uri.getHost())
						? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)))
						: others.select(uri);
			}

			// Connection failures are ignored.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		Result result = new JUnitCore().run(Session.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		// GameView's drawing thread does not end by itself
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
