/*
 * Base for checks that an address answers over HTTP and, optionally, returns XML with an expected
 * root element. readUrlAsXml first validates the URL and builds optional basic credentials. It
 * then sends a GET or POST through a new connection manager with the configured timeouts and runs
 * the two hook methods on the status code and query string. Finally it parses the body only up to
 * its first element. Each failure becomes a ConnectionCheckerException whose
 * ConnectionCheckerResult status names the kind of failure, and subclasses override the hooks to
 * add their own rules.
 */
package com.hp.ixretia.integration.tools;

import com.ixretia.platform.integration.IntegrationL10n;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.xml.namespace.QName;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hp.ixretia.http.BasicCredentials;
import org.hp.ixretia.http.CredentialsException;
import org.hp.ixretia.http.CredentialsList;
import org.hp.ixretia.http.HTTPClient;
import org.hp.ixretia.http.HTTPException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class ConnectionChecker {
	
	private static final Log log = LogFactory.getLog(ConnectionChecker.class);
	
	/**
	 * Passed to the HTTP client parameters in milliseconds, so 20000 means 20 seconds for
	 * connecting and for waiting on socket reads.
	 */
	private int connectionTimeout = 20000;
	private int httpSocketTimeout = 20000;
	/**
	 * Built once in the constructor and reused by every readUrlAsXml call on this checker.
	 */
	private SAXParser parser;

    private static final String SAX_FEATURES_NAMESPACES      = "http://xml.org/sax/features/namespaces";
    private static final String SAX_FEATURES_VALIDATION      = "http://xml.org/sax/features/validation";
    private static final String XML_FEATURES_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private static final String SAX_FEATURES_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
    private static final String SAX_FEATURES_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

	/**
	 * Sets connectionTimeout, the limit for opening a connection; only connection managers created
	 * after the call use the new value.
	 */
	public void setConnectionManagerTimeout(int connectionManagerTimeout) {
		this.connectionTimeout = connectionManagerTimeout;
	}
	
	public void setHttpSocketTimeout(int httpSocketTimeout) {
		this.httpSocketTimeout = httpSocketTimeout;
	}
	
	/**
	 * Any failure to set a feature or create the parser is rethrown unchecked, so a checker never
	 * exists without its parser.
	 */
	public ConnectionChecker() {
		try {
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        factory.setFeature(SAX_FEATURES_NAMESPACES, true);
	        factory.setFeature(SAX_FEATURES_VALIDATION, false);
	        factory.setFeature(XML_FEATURES_LOAD_EXTERNAL_DTD, false);
	        // remote responses must not pull in external entities
	        factory.setFeature(SAX_FEATURES_EXTERNAL_GENERAL_ENTITIES, false);
	        factory.setFeature(SAX_FEATURES_EXTERNAL_PARAMETER_ENTITIES, false);
	        parser = factory.newSAXParser();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A new manager per request, created with true so that the connection is closed when released
	 * rather than kept for reuse.
	 */
	private HttpConnectionManager createConnectionManager() {
		HttpConnectionManager retVal = new SimpleHttpConnectionManager(true);
		HttpConnectionManagerParams params = retVal.getParams();
		params.setIntParameter(HttpConnectionManagerParams.CONNECTION_TIMEOUT, connectionTimeout);
        params.setIntParameter(HttpConnectionManagerParams.SO_TIMEOUT, httpSocketTimeout);
		return retVal;
	}
	
	/**
	 * Throws at the first start tag, so only the root element is ever read and the rest of the
	 * body is never parsed.
	 */
	private static class FirstElementReaderXmlHandler extends DefaultHandler {

        public FirstElementReaderXmlHandler() {
			super();
		}
		
		@Override
        public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			throw new FirstElementException(uri, localName);
		}
	}
	
	/**
	 * Carries the root element's namespace and local name out of the parser into readUrlAsXml's
	 * catch block.
	 */
	private static class FirstElementException extends SAXException {
		String namespaceUri;
		String localName;
		private static final long serialVersionUID = -5377881916802683999L;

		FirstElementException(String namespaceUri, String localName) {
			this.namespaceUri = namespaceUri;
			this.localName = localName;
		}
	}

    protected ConnectionCheckerResult readUrlAsXml(String url, QName rootElement) throws ConnectionCheckerException {
        // Anonymous GET request in which credential errors are ignored.
        return readUrlAsXml(url, null, null, rootElement, true);
    }
    
    protected ConnectionCheckerResult readUrlAsXml(String url, String username, String password, QName rootElement, boolean ignoreCredentialErrors) throws ConnectionCheckerException {
        return readUrlAsXml(url, username, password, rootElement, ignoreCredentialErrors, false);
    }
	
	/**
	 * Method tries to read URL address. It ends with exception in case of failure.
	 * @param url               URL address to be read.
	 * @param username          Optional username.
	 * @param password          Optional password.
	 * @param rootElement       Name of root element.
	 * @param ignoreCredentialErrors      whether ignore error caused by invalid username and password.
	 * @return                  Returns successful result.
	 * @throws ConnectionCheckerException Exception with appropriate connection status is thrown in case of failure.
	 */
	protected ConnectionCheckerResult readUrlAsXml(String url, String username, String password, QName rootElement, boolean ignoreCredentialErrors, boolean useHttpPost) throws ConnectionCheckerException {
		try {
			URL parsedUrl  = new URL(url);
	         // A URL such as "file:/tmp" parses but has an empty host, and is rejected here.
	         if (parsedUrl.getHost() == null || "".equals(parsedUrl.getHost())) {
	                throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidUrlResult(
	                        new IntegrationL10n("CONNECTION_STATUS_MESSAGE_invalid-url-format", 
	                        						new Object[] {new IntegrationL10n("connectionChecker_hostMayNotBeNull") })));
	         }

	         if (parsedUrl.getPort() > 65535) {
	                 throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidUrlResult(
	                        new IntegrationL10n("CONNECTION_STATUS_MESSAGE_invalid-url-format", new Object[]{new IntegrationL10n("connectionChecker_wrongPortNumber")})));
	         }
		} catch(MalformedURLException e) {
			// Only parse errors are caught here; the ConnectionCheckerExceptions thrown above pass
			// straight out.
			throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidUrlResult(e));
		}
		
		CredentialsList creds = null;
		try {
			// Credentials are built only when a username is given, and a null password becomes
			// empty; without a username, creds stays null when handed to the client.
			if (username != null) {
				creds = new CredentialsList();
				if (password == null) password = "";
				creds.addCredentials(new BasicCredentials(url, username, password));
			}
		} catch (IllegalArgumentException e) {
	    	// The only call in this try that can raise it is building the credentials, which is
	    	// reported as an unexpected error.
	    	throw new ConnectionCheckerException(ConnectionCheckerResult.newUnexpectedErrorResult(e));
	    }
		
		HttpMethod method = null;
		try {
			if (useHttpPost) {
				method =  HTTPClient.doPost(url, creds, null, null, null , createConnectionManager());
			} else {
				method =  HTTPClient.doGet(url, creds, null, null , createConnectionManager());
			}


			// verify response code
			checkStatusCode(method.getStatusCode());

			// verify query string
			checkQueryString(method.getQueryString());

			// The body is read only after both hooks pass; a hook's ConnectionCheckerException is
			// rethrown unchanged by the matching catch below.
			InputStream responseBody = method.getResponseBodyAsStream();

			if (rootElement != null) {
				// Runs only when a root element is expected; otherwise any reachable response
				// counts as success. A body with an element always ends in FirstElementException,
				// while an empty or non-XML body raises a plain SAXException.
				parser.parse(responseBody, new FirstElementReaderXmlHandler(), url);
			}
		} catch (FirstElementException e) {

			if (log.isDebugEnabled()) {
				log.debug("## root element = {" + e.namespaceUri + "}" + e.localName);
			}
			if (rootElement != null) {
				if (e.namespaceUri == null) {
					if (rootElement.getNamespaceURI() != null) {
						throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidServerAddressResult(url));
					}
				} else {
					if (! e.namespaceUri.equals(rootElement.getNamespaceURI())) {
						throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidServerAddressResult(url));
					}
				}

				if (e.localName == null) {
					if (rootElement.getLocalPart() != null) {
						throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidServerAddressResult(url));
					}
				} else {
					if (! e.localName.equals(rootElement.getLocalPart())) {
						throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidServerAddressResult(url));
					}
				}
			}
		} catch (HTTPException e) {
			throw new ConnectionCheckerException(ConnectionCheckerResult.newConnectionFailedResult(e));
		} catch(URISyntaxException e) {
	    	throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidUrlResult(e));
	    } catch (CredentialsException e) {
	    	// When ignored, control falls through to the successful result, so a server that only
	    	// rejects the credentials still counts as reachable.
	    	if(!ignoreCredentialErrors) {
	    		throw new ConnectionCheckerException(ConnectionCheckerResult.newInvalidCredentialsResult(e));
	    	}
		} catch(UnknownHostException e) {
			throw new ConnectionCheckerException(ConnectionCheckerResult.newUnknownHostNameResult(e));
		} catch(SSLPeerUnverifiedException e) {
			throw new ConnectionCheckerException(ConnectionCheckerResult.newConnectionFailedResult( 
					new IntegrationL10n("connectionChecker_secureUrlisNotTrusted"), e ));
		} catch(IOException e) {
			throw new ConnectionCheckerException(ConnectionCheckerResult.newConnectionFailedResult(e));
		} catch (SAXException e) {
			// Reached for malformed or non-XML bodies; FirstElementException is also a
			// SAXException, which is why its catch comes first.
			throw new ConnectionCheckerException(ConnectionCheckerResult.newConnectionFailedResult(e));
		} catch(ConnectionCheckerException e) {
			// Rethrown as is so that the catch-all below does not rewrap a hook's or URL check's
			// result as an unexpected error.
			throw e;
        } catch(Throwable e) {
            throw new ConnectionCheckerException(ConnectionCheckerResult.newUnexpectedErrorResult(e));
        } finally {
			// Releases the connection on every path, whether the method succeeded or threw.
			if (method != null) {
				method.releaseConnection();
			}
		}
		// Reached when no root check was asked for, when the root matched, or when a credential
		// error was ignored.
		return ConnectionCheckerResult.newSuccessfulResult();
	}

    /**
     * Checks status code of HTTP response. Default implementation is empty.
     * @param statusCode         HTTP response code.
     * @throws ConnectionCheckerException
     */
    protected void checkStatusCode(int statusCode) throws ConnectionCheckerException {
        //nothing
    }

    /**
     * Checks query string present in URL address. Default implementation is empty.
     * @param queryString queryString string part of URL.
     * @throws ConnectionCheckerException
     */
    protected void checkQueryString(String queryString) throws ConnectionCheckerException {
        //nothing
    }


}
