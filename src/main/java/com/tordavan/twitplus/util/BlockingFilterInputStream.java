/*
 * Wraps an input stream so that each read loops until the requested count is filled or the stream
 * ends, and skip loops until the requested count is skipped or the stream ends.
 */
package com.tordavan.twitplus.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class BlockingFilterInputStream extends FilterInputStream
{
	public BlockingFilterInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read(byte[] buffer) throws IOException{
		int read = 0;
		while (read < buffer.length) {
			int n = super.read(buffer, read, buffer.length - read);
			if (n != -1) {
				read += n;
			} else {
				// -1 is returned only when the stream ends before any byte arrives; a partial fill
				// returns its count, e.g. 4 bytes, then 3, then end of stream returns 7.
				if (read == 0) {
					read = -1;
				}
				break;
			}
		}
		return read;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int read = 0;
		while (read < length) {
			int n = super.read(buffer, offset + read, length - read);
			if (n != -1) {
				read += n;
			} else {
				if (read == 0) {
					read = -1;
				}
				break;
			}
		}
		return read;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		long skipped = 0;
		while (skipped < byteCount) {
			long n = super.skip(byteCount - skipped);
			if (n != 0) {
				skipped += n;
			} else {
				// The underlying skip() may skip nothing; reading a single
				// byte forces progress and detects EOF.
				if (super.read() != -1) {
					skipped++;
				} else {
					break;
				}
			}
		}
		return skipped;
	}
}
