/*
 * Stand-in for the maps web API (geocoding and place search), a server that can't be had here:
 * an HTTP server on loopback, on a free port, that looks addresses and places up in the
 * gazetteer beside it (gazetteer.tsv). The start and the tests run it and point Global's API base
 * addresses at it.
 */
package mapsapi;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves both paths with status OK or ZERO_RESULTS and reads no API key, unlike the real web API,
 * which refuses requests that have no key.
 */
public final class MapsApiServer {

	private static final class Place {
		final String name;
		final String address;
		final double lat;
		final double lng;
		final List<String> types;

		Place(String[] columns) {
			name = columns[0];
			address = columns[1];
			lat = Double.parseDouble(columns[2]);
			lng = Double.parseDouble(columns[3]);
			types = Arrays.asList(columns[4].split(","));
		}

		/**
		 * Only the name, the formatted address and the location are sent, where the real API's
		 * results carry more fields.
		 */
		Map<String, Object> toJson() {
			Map<String, Object> location = new LinkedHashMap<>();
			location.put("lat", lat);
			location.put("lng", lng);
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("name", name);
			result.put("formatted_address", address);
			result.put("geometry", Map.of("location", location));
			return result;
		}
	}

	private final List<Place> places = new ArrayList<>();
	private final ObjectMapper json = new ObjectMapper();
	private final HttpServer server;

	private MapsApiServer() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MapsApiServer.class.getResourceAsStream("gazetteer.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; ) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					places.add(new Place(line.split("\t")));
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/maps/api/geocode/json", exchange -> answer(exchange, geocode(query(exchange))));
		server.createContext("/maps/api/place/search/json", exchange -> answer(exchange, placeSearch(query(exchange))));
	}

	public static MapsApiServer start() throws IOException {
		MapsApiServer api = new MapsApiServer();
		api.server.start();
		return api;
	}

	/** The base address to put in front of the API paths. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The place whose address or name is the given address, letting case and punctuation go. */
	private List<Place> geocode(Map<String, String> query) {
		String address = normalize(query.getOrDefault("address", ""));
		List<Place> found = new ArrayList<>();
		for (Place place : places) {
			// Matches only exactly after normalizing and returns the first hit only, where the
			// real geocoder matches loosely and may return several results.
			if (!address.isEmpty() && (address.equals(normalize(place.address)) || address.equals(normalize(place.name)))) {
				found.add(place);
				break;
			}
		}
		return found;
	}

	/** The places of the given type, nearest to the given location first. */
	private List<Place> placeSearch(Map<String, String> query) {
		String[] location = query.getOrDefault("location", "").split(",");
		final double lat = Double.parseDouble(location[0]);
		final double lng = Double.parseDouble(location[1]);
		String type = query.getOrDefault("types", "");
		List<Place> found = new ArrayList<>();
		for (Place place : places) {
			// No radius or keyword is read, so every place of the type comes back, however far
			// away it is.
			if (place.types.contains(type)) {
				found.add(place);
			}
		}
		found.sort(Comparator.comparingDouble(place -> distance(lat, lng, place.lat, place.lng)));
		return found;
	}

	private static String normalize(String text) {
		return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	/** Great-circle distance in metres. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private void answer(HttpExchange exchange, List<Place> found) throws IOException {
		List<Map<String, Object>> results = new ArrayList<>();
		for (Place place : found) {
			results.add(place.toJson());
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("results", results);
		body.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		byte[] bytes = json.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
