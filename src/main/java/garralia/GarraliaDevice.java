/*
 * Models one TV found by SSDP and, on the discovery path, fetches its UPnP description to decide
 * whether to list it. The four-argument constructor takes the LOCATION header from a raw response.
 * It then starts a background thread that downloads and parses that XML and composes a display
 * name. On the UI thread, that thread adds a new name-and-host device to GarraliaFragment's static
 * adapter and hides the fragment's search widgets. The given context must be an Activity, and the
 * fragment's static views must already be set, since the thread writes to both. The two-argument
 * constructor builds the plain list entry and fetches nothing.
 */
package garralia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GarraliaDevice {
    private Context context;
    String model = "";
    private String host;
    private int port;
    private String location;
    private String name = "Device";

    /** Returns the value following the given header in an SSDP response, or "" if absent. */
    private String extractHeader(String response, String header) {
        String value = "";
        int headerIndex = response.indexOf(header);
        if (headerIndex != -1) {
            int start = headerIndex + header.length();
            value = response.substring(start, response.indexOf("\r\n", start));
        }
        return value;
    }

    public GarraliaDevice(String host, int port, String response, Context context) {
        this.host = host;
        setHost(host);
        this.context = context;
        this.port = port;
        String location = extractHeader(response, "LOCATION:");
        this.location = location;
        setLocation(location);
        // This runs last so the location it reads is already stored; the call returns at once and
        // any listing happens later on other threads.
        fetchDescription(context);
    }

    public GarraliaDevice(String host, String name) {
        this.host = host;
        setHost(host);
        setName(name);
    }

    /** Loads the UPnP description from the location URL and lists the device if it is a Garralia TV. */
    private void fetchDescription(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb;
                try {
                    URL url = new URL(getLocation());
                    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(url.openStream()));
                    document.getDocumentElement().normalize();
                    // Only the first device element is read, and likewise only the first of each
                    // named child below it.
                    Element element = (Element) document.getElementsByTagName("device").item(0);
                    String friendlyName = ((Element) element.getElementsByTagName("friendlyName").item(0)).getChildNodes().item(0).getNodeValue();
                    String manufacturer = ((Element) element.getElementsByTagName("manufacturer").item(0)).getChildNodes().item(0).getNodeValue();
                    NodeList modelNameNodes = ((Element) element.getElementsByTagName("modelName").item(0)).getChildNodes();
                    // An empty modelName element keeps model at its initial empty string; a child
                    // with no value sets it to null, which is replaced by an ellipsis below.
                    if (modelNameNodes.getLength() > 0) {
                        model = modelNameNodes.item(0).getNodeValue();
                    }

                    if (model == null) {
                        model = "...";

                    }
                    // Example: friendlyName Living Room, manufacturer Garralia and model X1 give
                    // "Living Room ( Garralia+X1 )".
                    sb = new StringBuilder();
                    sb.append(friendlyName);
                    sb.append(" ( ");
                    sb.append(manufacturer);
                    sb.append("+");
                    sb.append(model);
                    sb.append(" )");
                    setName(sb.toString());
                    // A separate name-and-host instance is listed rather than this one; its
                    // toString gives the host, which the fragment reports to analytics.
                    final GarraliaDevice garraliaDevice = new GarraliaDevice(host, getName());
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The filter checks the whole composed name, so a match in the
                            // friendly name, manufacturer or model is enough. Other casings such
                            // as garralia are not accepted.
                            if (getName().contains("Garralia") || getName().contains("GARRALIA")) {
                                GarraliaFragment.deviceAdapter.add(garraliaDevice);
                                GarraliaFragment.deviceAdapter.notifyDataSetChanged();
                                GarraliaFragment.mainText.setVisibility(View.GONE);
                                GarraliaFragment.headerText.setText("Select your Garralia TV");
                                GarraliaFragment.progressBar.setVisibility(View.GONE);
                                GarraliaFragment.manualIpField.setVisibility(View.GONE);
                                GarraliaFragment.manualIpButton.setVisibility(View.GONE);
                                GarraliaFragment.savedDevicesLayout.setVisibility(View.GONE);
                                GarraliaFragment.deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // A description that lacks a device, friendlyName or manufacturer value names no TV to list.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public String getHost() {
        return this.host;
    }

    public String getLocation() {
        return this.location;
    }

    public String getName() {
        return this.name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.host;
    }
}
