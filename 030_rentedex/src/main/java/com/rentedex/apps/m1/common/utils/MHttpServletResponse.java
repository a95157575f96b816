package com.rentedex.apps.m1.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import com.rentedex.ctp.common.AppContext;

/**
 * The response of a mobile call that keeps what a screen's controller writes, so that the m1 managers can hand it on
 * as text (getContent) instead of sending it.
 */
public class MHttpServletResponse extends HttpServletResponseWrapper {

	private final ByteArrayOutputStream content = new ByteArrayOutputStream();

	private PrintWriter writer;

	/** Wraps the response; without one (no mobile call bound to the thread), the response being made. */
	public MHttpServletResponse(HttpServletResponse response) {
		super(response != null ? response : AppContext.getRawResponse());
	}

	@Override
	public ServletOutputStream getOutputStream() {
		return new ServletOutputStream() {
			@Override
			public void write(int b) {
				content.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener listener) {
			}
		};
	}

	@Override
	public PrintWriter getWriter() throws UnsupportedEncodingException {
		if (writer == null) {
			writer = new PrintWriter(new OutputStreamWriter(content, encoding()));
		}
		return writer;
	}

	@Override
	public void flushBuffer() throws IOException {
		if (writer != null) {
			writer.flush();
		}
	}

	/** The text written so far. */
	public String getContent() {
		if (writer != null) {
			writer.flush();
		}
		try {
			return content.toString(encoding());
		} catch (UnsupportedEncodingException e) {
			return content.toString();
		}
	}

	private String encoding() {
		String encoding = getCharacterEncoding();
		return encoding == null || "ISO-8859-1".equalsIgnoreCase(encoding) ? "UTF-8" : encoding;
	}
}
