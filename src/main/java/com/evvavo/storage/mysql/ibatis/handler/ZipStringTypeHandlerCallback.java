package com.evvavo.storage.mysql.ibatis.handler;

import com.evvavo.util.GZipUtil;
import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Type handler callback that stores strings as gzipped UTF-8 bytes.
 * 
 */
public class ZipStringTypeHandlerCallback implements TypeHandlerCallback {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Null is written as a null string. Any other value must be a String and is stored as gzipped
	 * UTF-8 bytes.
	 */
	public void setParameter(ParameterSetter parameterSetter, Object parameter)
			throws SQLException {

		if (parameter == null) {
			parameterSetter.setString(null);

			return;
		}

		String content = (String) parameter;

		try {

			parameterSetter.setBytes(GZipUtil.zip(content.getBytes("utf-8")));
		} catch (IOException e) {
			throw new RuntimeException("Zip content error", e);
		}

	}

	/**
	 * Reads the zipped bytes from the result and returns them unzipped as a
	 * UTF-8 string.
	 * 
	 * @param resultGetter
	 *            The result getter
	 * @return the unzipped string, or null if there is no content
	 */
	public Object getResult(ResultGetter resultGetter) throws SQLException {

		byte[] content = null;
		byte[] sourceContent = resultGetter.getBytes();

		
		// Null or empty column bytes read as null without unzipping.
		if (sourceContent == null || sourceContent.length == 0) {
			return null;
		}
		
		
		try{
			
			content = GZipUtil.unzip(sourceContent);
			
		}catch(IOException e){
			throw new RuntimeException("Zip content error", e);
		}
		
		// An unzipped payload of zero bytes also reads as null, not as an empty string.
		if(content == null || content.length == 0){
			return null;
		}
		
		try{
			return new String(content,"utf-8");
		}catch(UnsupportedEncodingException e){
			throw new RuntimeException("Encode error",e);
		}

	}

	/**
	 * Converts a string to the result object; the string is returned as is.
	 * 
	 * @param value
	 *            The string to convert
	 * @return Returns the object
	 */
	public Object valueOf(String value) {
		return value;
	}
}
