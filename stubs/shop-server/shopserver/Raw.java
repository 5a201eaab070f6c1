// Part of the shop server's stand-in (see ShopServer.java).
package shopserver;

import java.nio.charset.StandardCharsets;

/** An answer outside the envelope: a placeholder picture, a file, or another service's JSON. */
public class Raw {

	private static final byte[] PICTURE = picture();

	final int code;
	final String contentType;
	final byte[] body;

	public Raw(int code, String contentType, byte[] body) {
		this.code = code;
		this.contentType = contentType;
		this.body = body;
	}

	public static Raw json(String json) {
		return new Raw(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static Raw text(String text) {
		return new Raw(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Any picture path gets the placeholder picture; other unknown paths are not found. */
	static Raw forPath(String path) {
		// Every path ending in a picture extension, or containing "/image", gets the same 16x16
		// grey PNG, whatever picture was asked for, where the shop server would send the stored
		// picture itself.
		if (path.matches("(?i).*\\.(jpg|jpeg|png|gif|webp|bmp)$") || path.contains("/image")) {
			return new Raw(200, "image/png", PICTURE);
		}
		return new Raw(404, "application/json; charset=utf-8",
				("{\"status\":1,\"message\":\"未知接口: " + path + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	/** A 16x16 light grey PNG, written out byte by byte. */
	private static byte[] picture() {
		try {
			java.io.ByteArrayOutputStream rows = new java.io.ByteArrayOutputStream();
			for (int y = 0; y < 16; y++) {
				rows.write(0);
				for (int x = 0; x < 16; x++) {
					rows.write(0xDD);
					rows.write(0xDD);
					rows.write(0xDD);
				}
			}
			java.util.zip.Deflater deflater = new java.util.zip.Deflater();
			deflater.setInput(rows.toByteArray());
			deflater.finish();
			byte[] buffer = new byte[1024];
			int n = deflater.deflate(buffer);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13);
			header.putInt(16).putInt(16).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(png, "IHDR", header.array());
			chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, n));
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
