// Stand-in for reCAPTCHA's verify service (a sign-in service, not rebuilt): success for the site's secret and a non-empty answer.
package obvatia.server;

import java.io.IOException;

import jakarta.servlet.annotation.WebServlet;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

@WebServlet("/captcha-verify-standin")
public class CaptchaVerifyStandInServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String secret = getServletContext().getInitParameter("captchaPrivateKey");
        String answer = request.getParameter("response");
        // Any non-blank answer passes, unlike reCAPTCHA, which verifies it.
        boolean success = secret != null && secret.equals(request.getParameter("secret")) && answer != null && !answer.isBlank();
        response.setContentType("application/json");
        response.getWriter().write("{\"success\": " + success + "}");
    }
}
