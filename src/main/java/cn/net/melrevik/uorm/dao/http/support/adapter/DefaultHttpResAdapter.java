/*
 * Reads the body of an HTTP response and turns it into a DaoResult. analyze decodes the body with
 * the interface's UTF-8 constant through getContent and stores the text as the result message.
 * getByte returns the raw body bytes instead, copied through inputStreamToByte.
 */
package cn.net.melrevik.uorm.dao.http.support.adapter;

import cn.net.melrevik.uorm.dao.DaoResult;
import cn.net.melrevik.uorm.dao.http.support.IHttpResAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class DefaultHttpResAdapter implements IHttpResAdapter {

	public DaoResult analyze(HttpResponse response) {
		DaoResult result = new DaoResult();
		
		String content = getContent(response, ENCODE);
		
		result.setRetMsg(content);
		
		return result;
	}
    
	
	public byte[] getByte(HttpResponse response)
	{
		byte[] data = null;
		try {
			InputStream is = response.getEntity().getContent();
			data = this.inputStreamToByte(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
		
	}

	public String getContent(HttpResponse response,String charSet) {
		String content = "";
		StringBuffer result = new StringBuffer();
		HttpEntity entity = null;
		InputStream inputStream = null;

		try {
			entity = response.getEntity();
			inputStream = entity.getContent();

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream, charSet));
			String line = null;
			// readLine drops line terminators, so the lines of a multi-line body are joined with
			// nothing between them; for example "a\nb" becomes "ab".
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		content = result.toString();
		return content;
	}

	private final byte[] inputStreamToByte(InputStream inputStream) throws IOException {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
	        byte[] buff = new byte[100];
	        int rc = 0;
	        // Copies the body in 100-byte chunks, writing only the rc bytes each read actually
	        // filled. The loop stops once read returns -1 at end of stream.
	        while ((rc = inputStream.read(buff, 0, 100)) > 0) {
	            swapStream.write(buff, 0, rc);
	        }
	        return swapStream.toByteArray();
	}
	
}
