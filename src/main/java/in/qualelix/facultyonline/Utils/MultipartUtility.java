/*
 * Streams a multipart/form-data POST over HttpURLConnection without building the whole body in
 * memory. The constructor opens the connection and its output stream at once. addFormField and
 * addFilePartTest then append parts in call order through a shared PrintWriter and the raw stream.
 * finish writes the closing boundary, reads the reply and disconnects. Calls must come in that
 * order, and one object serves only one request, because finish closes the writer.
 */
package in.qualelix.facultyonline.Utils;

import android.app.ProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one multipart/form-data POST: form fields and files are written as they are added, and
 * finish() closes the body and returns the server's answer.
 */
public class MultipartUtility {
    /**
     * Multipart bodies need CRLF line ends between headers and parts, whatever the platform's own
     * line separator is.
     */
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary must not appear inside any part. A clock-based value makes a clash
        // unlikely, but the code never checks for one.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        // Text goes through this writer in the given charset, while file bytes go straight to
        // outputStream. That is why the writer is flushed before any raw bytes are written,
        // keeping the parts in order.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        // The value is written as given, neither escaped nor checked for the boundary.
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    /**
     * Writes the file part from the stream and moves the dialog's progress (0 to 100) by the
     * share of size written.
     */
    public void addFilePartTest(String fieldName, String fileName, InputStream inputStream, long size,
                                ProgressDialog pd) throws IOException {
        writer.append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // Flushing here puts the part headers on the wire before the raw file bytes that follow on
        // the other stream.
        writer.flush();

        byte[] buffer = new byte[4096];
        long written = 0;
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
            written += bytesRead;
            // Skips the division when the size is unknown, that is zero or less, leaving the
            // dialog unchanged. For example, 2048 of 8192 bytes written sets the progress to
            // 2048*100/8192 = 25.
            if (size > 0) {
                pd.setProgress((int) (written * 100 / size));
            }
        }
        outputStream.flush();
        // The caller's stream is closed here once it has been copied.
        inputStream.close();
        // This CRLF ends the part's data before the next boundary line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /**
     * Closes the body and returns the response text, or null when the server did not answer 200.
     */
    public String finish() throws IOException {
        writer.append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the request body, so no part can be added after this.
        writer.close();

        String response = null;
        // Any other status, errors included, gives null without reading the error body.
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a reply of several lines comes back joined into
                // one line.
                sb.append(line);
            }
            reader.close();
            response = sb.toString();
        }
        httpConn.disconnect();
        return response;
    }
}
