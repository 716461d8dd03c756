/*
 * Parses a reply listing files, each with a name, a numeric type and a path, and builds a
 * multipart upload body. FileListData and FileItem are filled by Gson from their keys; when a key
 * is absent they keep their defaults of an empty list, empty strings and 0. UploadRequest extends
 * Models.FileParams, and its setters store a value and flag its key. buildEntity turns flagged
 * fields into text parts and file fields into file parts read from local paths. It then adds the
 * appended pairs as further text parts and hands the same entity to the inherited attachFiles
 * before returning it.
 */
package com.zenvivel.fly.api;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.google.gson.annotations.SerializedName;

public class FileListResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public FileListData data = new FileListData();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public FileListData getData() {
		return data;
	}
	
	public static class FileListData {
		@SerializedName("files")
		public ArrayList<FileItem> files = new ArrayList<FileItem>();

		public ArrayList<FileItem> getFiles() {
			return files;
		}
		
	}
	
	public static class FileItem {
		@SerializedName("name")
		public String name = "";
		@SerializedName("type")
		public int type = 0;
		@SerializedName("path")
		public String path = "";
		public String getName() {
			return name;
		}
		public int getType() {
			return type;
		}
		public String getPath() {
			return path;
		}
	}

	public static class UploadRequest extends Models.FileParams implements EntityBuilder {
		
		@SerializedName("type")
		public String type = "";
		@SerializedName("extra")
		public String extra = "";
		@SerializedName("withtag")
		public int withTag = 0;
		@SerializedName("withfullurl")
		public int withFullUrl = 0;
		@SerializedName("withparam")
		public int withParam = 0;
		@SerializedName("uploadimgetype")
		public int uploadImageType = 0;
		@SerializedName("file1")
		public String file1 = "";
		@SerializedName("file2")
		public String file2 = "";
		@SerializedName("file3")
		public String file3 = "";
		@SerializedName("file4")
		public String file4 = "";
		@SerializedName("file5")
		public String file5 = "";
		@SerializedName("file6")
		public String file6 = "";
		
		/**
		 * Only the presence of a key matters, and the value 1 is not read. A field written
		 * directly, bypassing its setter, produces no part.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setType(String type) {
			this.type = type;
			paramFlags.put("type", new Integer(1));
		}
		
		public void setWithTag(int withTag) {
			this.withTag = withTag;
			paramFlags.put("withtag", new Integer(1));
		}
		
		public void setWithFullUrl(int withFullUrl) {
			this.withFullUrl = withFullUrl;
			paramFlags.put("withfullurl", new Integer(1));
		}
		
		public void setWithParam(int withParam) {
			this.withParam = withParam;
			paramFlags.put("withparam", new Integer(1));
		}
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			
			// A multipart body is used instead of URL encoding because file contents travel in the
			// same body as the text fields.
			MultipartEntity entityBuilder = new MultipartEntity();

	        if (paramFlags.containsKey("type")) {
	        	// Each text part is a StringBody with the UTF-8 charset, and numbers are sent in
	        	// decimal, so withtag 1 becomes the part text 1.
	        	entityBuilder.addPart("type", new StringBody(String.valueOf(type), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("extra")) {
	        	entityBuilder.addPart("extra", new StringBody(String.valueOf(extra), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("withtag")) {
	        	entityBuilder.addPart("withtag", new StringBody(String.valueOf(withTag), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("withfullurl")) {
	        	entityBuilder.addPart("withfullurl", new StringBody(String.valueOf(withFullUrl), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("withparam")) {
	        	entityBuilder.addPart("withparam", new StringBody(String.valueOf(withParam), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("uploadimgetype")) {
	        	entityBuilder.addPart("uploadimgetype", new StringBody(String.valueOf(uploadImageType), Charset.forName("utf-8")));
	        }
	        if (paramFlags.containsKey("file1")) {
	        	// FileBody wraps a File built from the stored path, and the file is read when the
	        	// entity is written. The path must therefore still exist at send time.
	        	entityBuilder.addPart("file1", new FileBody(new File(file1)));
	        }
	        if (paramFlags.containsKey("file2")) {
	        	entityBuilder.addPart("file2", new FileBody(new File(file2)));
	        }
	        if (paramFlags.containsKey("file3")) {
	        	entityBuilder.addPart("file3", new FileBody(new File(file3)));
	        }
	        if (paramFlags.containsKey("file4")) {
	        	entityBuilder.addPart("file4", new FileBody(new File(file4)));
	        }
	        if (paramFlags.containsKey("file5")) {
	        	entityBuilder.addPart("file5", new FileBody(new File(file5)));
	        }
	        if (paramFlags.containsKey("file6")) {
	        	entityBuilder.addPart("file6", new FileBody(new File(file6)));
	        }
	        
	        // Appended pairs become UTF-8 text parts after all the named parts. A name equal to a
	        // flagged key adds a second part rather than replacing the first.
	        if (appendValues != null) {
	        	for (NameValuePair pair : appendValues) {
	        		entityBuilder.addPart(pair.name, new StringBody(pair.value, Charset.forName("utf-8")));
	        	}
	        }
	        // attachFiles comes from Models.FileParams and receives the finished entity last, so
	        // anything it adds follows every part above.
	        attachFiles(entityBuilder);
        	return entityBuilder;
		}
	}
}
