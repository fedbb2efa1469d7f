/*
 * Sends one request object as a JSON POST to a fixed URI and turns the JSON reply into the
 * request's response class, using one Gson instance built in the constructor. performCall
 * serializes the request after its prepare step, adds client headers when a client id is set,
 * reads the whole body as UTF-8 text and hands it to Gson. Every failure is logged and leaves
 * performCall as the nested exception type, whose kind is always a network error.
 */
package com.peltario.core;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peltario.core.exceptions.CoreException;
import com.peltario.core.schemas.RequestSchema;
import com.peltario.core.schemas.ResponseSchema;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public final class ApiCallPerformer {

	private String mUri;
    /**
     * Built once and shared by every call, including calls running at the same time on different
     * threads, so requests and responses use the same date handling.
     */
    private Gson mGson;

	private static final String LOGTAG = "ApiCallPerformer";
	public ApiCallPerformer(String uri){
		mUri = uri;
        GsonBuilder gsonBuilder = new GsonBuilder();

        // The format set here is what Gson uses when writing Date fields, because the adapter
        // registered next has no serializer part; reading Dates goes through that adapter.
        gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ssssssZ").
                registerTypeAdapter(Date.class, new JsonDeserializer<Date>(){
            @Override
            public Date deserialize(JsonElement jd, java.lang.reflect.Type typeOf, JsonDeserializationContext context) throws JsonParseException{
                // SimpleDateFormat reads every fraction digit as milliseconds, so a longer fraction
                // is cut to its first three digits.
                String s = jd.getAsJsonPrimitive().getAsString().replaceFirst("(\\.\\d{3})\\d+", "$1");
                Date date = null;
                // The first pattern covers values without a fraction. A value with a fraction,
                // such as seconds followed by ".123" and a zone after trimming, fails it at the
                // dot and falls through to the second pattern.
                for(String pattern: new String[]{"yyyy-MM-dd HH:mm:ssZ", "yyyy-MM-dd HH:mm:ss.SSSSSSSZ"}){
                    try{
                        // A new SimpleDateFormat is made for each attempt because instances are
                        // not thread-safe and this adapter can run on several threads at once.
                        date = new SimpleDateFormat(pattern).parse(s);
                        break;
                    } catch(ParseException e){
                        // try the next pattern
                    }
                }
                // When neither pattern fits, a warning is logged and null is returned instead of
                // an exception, so the field ends up null and the rest of the response still
                // parses.
                if(date == null){
                    Log.w(LOGTAG, "Failed to parse date \"" + s + "\"");
                }
                return date;
            }
        });

        mGson = gsonBuilder.create();
	}

	/**
	 * prepare runs before serialization, so the JSON body reflects the request's state after that
	 * step. A new DefaultHttpClient is created for each call.
	 */
	public <T extends ResponseSchema> T performCall(RequestSchema<T> requestSchema) throws Exception {
		try{
            requestSchema.prepare();
			String json = getJson(requestSchema);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(mUri);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
            String clientId = requestSchema.getClientId();
            String authenticator = requestSchema.getAuthenticator();
            // The authenticator header is sent only together with a client id, and whenever a
            // client id is present, whatever the authenticator's value.
            if(clientId != null){
                httpPost.setHeader("X-Authenticator", authenticator);
                httpPost.setHeader("X-Client-Id", clientId);
            }
			StringEntity se = new StringEntity(json, "UTF-8");
			httpPost.setEntity(se);

			Log.d(LOGTAG, "REQUEST[" + requestSchema.getMethodName() + "]: " + json);

			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			// A null content stream is raised as this class's own exception, which the first catch
			// block rethrows unchanged.
			if (inputStream == null)
				throw new Exception("Input stream is empty", null);
			String result = convertInputStreamToString(inputStream);

			Log.d(LOGTAG, "RESPONSE[" + requestSchema.getMethodName() + "]: " + result);
            
			return getSchema(result, requestSchema.getResponseSchemaClass());
		} catch(Exception e){
			Log.e(LOGTAG, "Exception while performing api call: " + e.getMessage());
			throw e;
		} catch(java.lang.Exception e){
			Log.e(LOGTAG, "Exception while performing api call: " + e.getMessage());
			throw new Exception("Нет соединения с сервером", e);
		}
	}

    private String getJson(RequestSchema schema){
        return mGson.toJson(schema);
    }

    private <T> T getSchema(String input, Class<T> schemaClass){
        return mGson.fromJson(input, schemaClass);
    }
	/**
	 * readLine drops line endings and lines are joined with nothing between them. A body with
	 * "{\"a\":" on one line and "1}" on the next becomes "{\"a\":1}", and an empty body yields an
	 * empty string.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String result = "";
        String line;
       
        while ((line = bufferedReader.readLine()) != null)
           result += line;
       
        inputStream.close();
        return result;
	
    }
    
    /**
     * Always carries the network error type, whatever the cause.
     */
    public static class Exception extends CoreException{
        public Exception(String message, Throwable throwable){
            super(message, Type.NETWORK_ERROR, throwable);
        }
    }
}
