/*
 * Carries one bridge message as five nullable strings and converts it to and from JSON text. A
 * request to a handler fills handlerName, data and callbackId, and a reply fills responseId and
 * responseData. Page.call pairs the two by comparing a reply's responseId with the callbackId it
 * sent. fromJsonArray reads a whole array of such objects, and toJson writes one message as a
 * single object, which Page and Launch wrap in brackets before sending.
 */
package app.bridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bridge message. Its fields map one-to-one to the JSON keys used by fromJsonArray and toJson.
 */
public class Message {
    
    public String callbackId;
    public String data;
    public String handlerName;
    public String responseData;
    public String responseId;
    
    /**
     * A missing key becomes a null field. If the text is not a JSON array, the list is empty. If a
     * later element is bad, the messages parsed before it are kept and the rest are dropped.
     */
    public static List<Message> fromJsonArray(String messageListJson){
    	List<Message> list = new ArrayList<Message>();
    	try {
    		JSONArray a = new JSONArray(messageListJson);
    		
    		for(int i=0; i<a.length() ; i++){
    			Message m = new Message();
    			// getJSONObject throws for an element that is not an object, so [{"data":"x"},7]
    			// yields one message with data x and nothing for 7.
    			JSONObject o = a.getJSONObject(i);
    			m.setHandlerName(o.has("handlerName")?o.getString("handlerName"):null);
    			m.setCallbackId(o.has("callbackId")?o.getString("callbackId"):null);
    			m.setResponseData(o.has("responseData")?o.getString("responseData"):null);
    			m.setResponseId(o.has("responseId")?o.getString("responseId"):null);
    			m.setData(o.has("data")?o.getString("data"):null);
    			list.add(m);
    		}
    	}catch (JSONException e) {
			// The exception is only printed, so the caller gets whatever was parsed and cannot
			// tell a cut-short list from a complete one.
			e.printStackTrace();
		}
    	return list;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    /**
     * org.json drops keys whose value is null, so null fields are left out of the output rather
     * than written as JSON null.
     */
    public String toJson() {
    	JSONObject jo = new JSONObject();
		try {
			jo.put("callbackId", getCallbackId());
	    	jo.put("data", getData());
	    	jo.put("handlerName", getHandlerName());
	    	jo.put("responseData", getResponseData());
	    	jo.put("responseId", getResponseId());
	    	// A message whose fields are all null serializes as {}, and JSONObject does not fix
	    	// the order of keys in the text.
	    	return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
