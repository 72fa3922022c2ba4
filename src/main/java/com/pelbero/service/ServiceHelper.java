/*
 * Fetches two XML feeds over HTTP and turns them into lists. Quotes are read by the pull parser
 * and cached after the first successful parse. Other-application entries are read by DOM from each
 * Application element's attributes. Both fetches go through one GET helper that returns null
 * instead of throwing, and the static accessor hands out one shared instance, so the quote cache
 * lives as long as that instance.
 */
package com.pelbero.service;

import android.content.Context;

import com.pelbero.common.Utils;
import com.pelbero.quotesadolfhitler.OtherAppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ServiceHelper {
	private static ServiceHelper _instance = null;
	/**
	 * The host comes from a system property and falls back to the default when unset; both URLs
	 * are fixed when the instance is built.
	 */
	private String mainUrl = System.getProperty("quotes.service.host", "https://quotes-host.example") + "/api/quotes/AdolfHitlerQuotes.xml";
	private String moreAppUrl = System.getProperty("quotes.service.host", "https://quotes-host.example") + "/api/morescreen/MoreAppsGeneral.xml";
	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;
	ArrayList<OtherAppInfo> otherapplist;
	
	public static ServiceHelper Instance(){
		if(_instance  == null){
			synchronized(ServiceHelper.class){
				_instance = new ServiceHelper();
			}
		}
		return _instance;
	}

	private List<Quote> m_mainList = null;
	
	/**
	 * Sends a GET with 30-second connect and read timeouts, no proxy and no redirect following;
	 * any exception is logged and yields null, so callers must check the stream.
	 */
	private InputStream callService(String serviceUrl)
    {
        InputStream is = null;
        try
        {
            URL url = new URL(serviceUrl);

            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection(Proxy.NO_PROXY);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");

            is = connection.getInputStream();
        }
        catch (Exception ex)
        {
        	Utils.LogException(ex);
        }
        return is;
    }
	
	public List<Quote> GetQuotes(){
		try{
			// A non-null parse result is cached and returned on later calls without another
			// request; a failed fetch returns an empty list and is retried on the next call.
			if(m_mainList == null){
				InputStream inputstream = this.callService(mainUrl);
				if(inputstream  == null){
					return new ArrayList<Quote>();
				}
				XmlParserHelper helper = new XmlParserHelper(inputstream);
				List<Quote> list = helper.parse();
				if(list != null){
					m_mainList = list;
				}else{
					return null;
				}
			}
			return m_mainList;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	public ArrayList<OtherAppInfo> GetAppList(Context c) {
		otherapplist = new ArrayList<OtherAppInfo>();
		String responseString = "";
		InputStream is =this.callService(moreAppUrl);
		try {
			responseString = Utils.convertinputStreamToString(new Utils.FlushedInputStream(is));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(responseString.equals("")){
			return null;
		}
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations where the parser supports it
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(new StringReader(
					responseString)));

			doc.getDocumentElement().normalize();
			NodeList appNodeList = doc.getElementsByTagName("Application");

			for (int i = 0; i < appNodeList.getLength(); i++) {
				Node appNode = appNodeList.item(i);
				OtherAppInfo info = new OtherAppInfo();
				// Attributes are taken by position, not by name. A missing fourth attribute makes
				// the call fail, and the loop stops with the entries added so far.
				info.setAppName(appNode.getAttributes().item(0).getNodeValue());
				info.setIcon(appNode.getAttributes().item(1).getNodeValue());
				info.setAppUrl(appNode.getAttributes().item(2).getNodeValue());

				info.setAppDesc(appNode.getAttributes().item(3).getNodeValue());

				otherapplist.add(info);
			}

		} catch (Exception e) {
			Utils.LogException(e);
		}
		// Returned even after a parse failure, so the list may be empty or partial.
		return otherapplist;
	}
}
