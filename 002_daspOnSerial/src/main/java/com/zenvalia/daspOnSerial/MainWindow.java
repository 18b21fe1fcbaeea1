/*
 * Swing window that shows the serial-UDP bridge's status. The constructor reads a version for the
 * title and builds one read-only status area. main shows the window, then starts a DaspOnSerial
 * thread that reports through it. Only state text is displayed; port and device callbacks do
 * nothing.
 */
package com.zenvalia.daspOnSerial;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MainWindow extends JFrame implements IDaspOnSerialInterface {

	private static final long serialVersionUID = 5252514449383695073L;
	private JTextField udpPortTextField;
	private static JComboBox<String> comPortComboBox;
	private JCheckBox autoCheckBox;
	private JTextArea statusTextArea;

	public MainWindow() {
		
		String version = "?";
		
		// Reads the version key from the ver.txt classpath resource; the title keeps "?" if the
		// key is absent or an IOException occurs.
		try (InputStream input = MainWindow.class.getClassLoader().getResourceAsStream("ver.txt")) {
			Properties prop = new Properties();
			
			prop.load(input);
			version = prop.getProperty("version", "?");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		setTitle("DASP On Serial - version " + version);
		ImageIcon img = new ImageIcon(getClass().getResource("/rc/ontrol_128.png"));
		setIconImage(img.getImage());

		// Set up the JFrame
		setSize(600, 250);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setLocationRelativeTo(null);

		JPanel panel = new JPanel();
		// Zero rows with one column lets the grid stack any number of components vertically.
		panel.setLayout(new GridLayout(0, 1, 10, 10));
				
		statusTextArea = new JTextArea();
		
		statusTextArea.setEditable(false);
		JScrollPane statusScrollPane = new JScrollPane(statusTextArea);
		statusTextArea.setBackground(Color.BLACK);
		statusTextArea.setForeground(Color.WHITE);
		statusScrollPane.setEnabled(false);
		panel.add(statusScrollPane);

		add(panel);
	}

	public static void main(String[] args) {
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainWindow mainWindow = new MainWindow();
				mainWindow.setVisible(true);
				// The window is passed as the bridge's interface, so its status strings land in
				// the text area.
				new Thread(new DaspOnSerial(mainWindow)).start();
			}
		});

	}
	

	@Override
	public void setState(String state) {
		// Replaces all text, so only the latest state shows; the routing message spans two lines.
		statusTextArea.setText(state);
		
	}

	@Override
	public void setDeviceType(String deviceType) {
	}

	@Override
	public void setPortName(String portName) {
	}
	
}
