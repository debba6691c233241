/*
 * Checks a captcha answer by posting the site secret and the browser's answer, form-encoded, to a
 * verify service and searching the reply for a true success flag; the service URL comes from a
 * context parameter when one is set, and any failure counts as unsolved.
 */
package obvatia.x.util;

import jakarta.faces.context.FacesContext;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class UtilsSecurity {

	private static final Logger LOGGER = LogManager.getLogger();

	/** Context parameter naming the reCAPTCHA verify URL. */
	private static final String CAPTCHA_VERIFY_URL_PARAM = "captchaVerifyUrl";
	private static final String DEFAULT_CAPTCHA_VERIFY_URL = "https://www.google.com/recaptcha/api/siteverify";
	/**
	 * Matches "success": true with any spacing around the colon; success false or a missing field
	 * gives no match.
	 */
	private static final Pattern SUCCESS_TRUE = Pattern.compile("\"success\"\\s*:\\s*true");
	private static final Duration TIMEOUT = Duration.ofSeconds(10);

	private UtilsSecurity() {
	}

	/**
	 * Asks reCAPTCHA's verify service whether the user solved the captcha.
	 *
	 * @param response the g-recaptcha-response the browser posted
	 * @param secret the site's private key
	 * @return true when the service answers "success": true
	 */
	public static boolean isValidCaptchaResponse(String response, String secret) {
		String verifyUrl = getVerifyUrl();
		// Null values are sent as empty; encoding keeps characters such as & or = inside their own
		// field.
		String body = "secret=" + URLEncoder.encode(secret == null ? "" : secret, StandardCharsets.UTF_8)
				+ "&response=" + URLEncoder.encode(response == null ? "" : response, StandardCharsets.UTF_8);
		try {
			HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
			HttpRequest request = HttpRequest.newBuilder(URI.create(verifyUrl))
					.timeout(TIMEOUT)
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body))
					.build();
			HttpResponse<String> reply = client.send(request, HttpResponse.BodyHandlers.ofString());
			// Only a 200 status whose body holds the pattern counts as solved.
			return (reply.statusCode() == 200) && SUCCESS_TRUE.matcher(reply.body()).find();
		} catch (IOException | IllegalArgumentException e) {
			LOGGER.error("Captcha verification at {} failed", verifyUrl, e);
			return false;
		} catch (InterruptedException e) {
			// Restores the interrupt flag for callers; the captcha counts as unsolved.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	private static String getVerifyUrl() {
		FacesContext context = FacesContext.getCurrentInstance();
		String url = (context != null) ? context.getExternalContext().getInitParameter(CAPTCHA_VERIFY_URL_PARAM) : null;
		// Outside a request, or when the parameter is missing or blank, the default service is
		// used; a set value is trimmed.
		return ((url == null) || url.isBlank()) ? DEFAULT_CAPTCHA_VERIFY_URL : url.trim();
	}
}
