/*
 * Decides which bytes of a request or response body get stored in run history, based on how many
 * bytes the run has already stored. Callers pass in the running total and then add the length of
 * whatever array comes back, so replacement notices also count toward the total.
 */
package com.eviware.soapui.impl.wsdl.history;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentLimiter {
	private static Logger logger = LoggerFactory.getLogger(ContentLimiter.class);
	public static final int MB = 1024 * 1024;
	protected static final int REQUEST_RESPONSE_LIMIT = 2 * MB;
	protected static final int TOTAL_RUN_SOFT_LIMIT = 50 * MB;
	protected static final int TOTAL_RUN_HARD_LIMIT = 75 * MB;
	protected static final String CONTENT_EXCEEDED_TEXT = "Message was not stored since it exceeds the size limit.\nMessage size = %d bytes, limit = %d bytes";
	protected static final String RUN_EXCEEDED_TEXT = "Message was not stored since the test run exceeds the size limit of %d MB";

	/**
	 * Requests and responses are replaced by a warning message when the message size or the total size of the
	 * run is above a certain threshold. Above the hard run limit nothing is stored and null is returned.
	 */
	public byte[] replaceContentIfLimitsExceeded(String content, int totalSizeOfRun) {
		if (content == null) {
			return null;
		}
		// Sizes are measured in UTF-8 bytes, not characters, so multibyte text reaches every limit
		// sooner.
		byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
		// The hard limit is checked first. With 74 MB already stored, a 2 MB body gives 76 MB,
		// which is over 75 MB, so null is returned and nothing is stored.
		if (exceedsHardRunLimit(totalSizeOfRun, contentBytes)) {
			logger.info(String.format(RUN_EXCEEDED_TEXT, TOTAL_RUN_HARD_LIMIT / MB));
			return null;
		}

		// Between the two run limits the body is replaced by a short notice. For example, 49 MB
		// stored plus a 2 MB body gives 51 MB, which is over 50 MB.
		if (exceedsSoftRunLimit(totalSizeOfRun, contentBytes)) {
			String message = String.format(RUN_EXCEEDED_TEXT, TOTAL_RUN_SOFT_LIMIT / MB);
			logger.info(message);
			return message.getBytes(StandardCharsets.UTF_8);
		}

		// This is checked only after the run limits. A 3 MB body in an empty run yields the
		// per-message notice with 3145728 and 2097152 bytes.
		if (exceedsContentLimit(contentBytes)) {
			String message = String.format(CONTENT_EXCEEDED_TEXT, contentBytes.length, REQUEST_RESPONSE_LIMIT);
			logger.info(message);
			return message.getBytes(StandardCharsets.UTF_8);
		}
		return contentBytes;
	}

	private boolean exceedsContentLimit(byte[] contentBytes) {
		if (contentBytes.length > REQUEST_RESPONSE_LIMIT) {
			return true;
		} else {
			return false;
		}
	}

	private boolean exceedsSoftRunLimit(int totalSizeOfRun, byte[] contentBytes) {
		if (totalSizeOfRun + contentBytes.length > TOTAL_RUN_SOFT_LIMIT) {
			return true;
		} else {
			return false;
		}
	}

	private boolean exceedsHardRunLimit(int totalSizeOfRun, byte[] contentBytes) {
		if (totalSizeOfRun + contentBytes.length > TOTAL_RUN_HARD_LIMIT) {
			return true;
		} else {
			return false;
		}
	}

}
