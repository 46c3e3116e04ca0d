/*
 * Runs one SIP user agent over UDP with the JAIN SIP reference stack: register and setSipEnabled
 * send REGISTER, call sends INVITE, and hangup and sendDtmf send CANCEL, BYE or INFO. Each
 * outgoing request is built and sent on one worker thread, which also starts the stack before the
 * first of them. Responses and requests arrive from the stack and move the current session through
 * states 1, 3, 5 and 6, and each change is posted to the main thread for the registered in-call
 * screen. init must run before call or any state change, since they use its context and handler.
 */
package com.ixrozo.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.ixrozo.voip.api.SipCallSession;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;
import gov.nist.javax.sip.clientauthutils.AccountManager;
import gov.nist.javax.sip.clientauthutils.UserCredentials;

/**
 * Direct (SIP) calls: registers the user with the SIP server, places calls through it and hands
 * each state change of the call to the in-call screen (a SipCallActivity started by the action
 * ACTION_INCALL). Signalling only: the audio is the device's part.
 */
public class VoipManager implements SipListener, AccountManager, UserCredentials {
	private static final String TAG = "VoipManager";
	public static final String ACTION_INCALL = "com.ixrozo.voip.action.INCALL";
	private static final VoipManager instance = new VoipManager();

	public static VoipManager getInstance() {
		return instance;
	}

	private Context context;
	private Handler handler;
	private String displayNumber;
	/**
	 * A single thread, so requests go out one at a time, in the order they were asked for.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	private String user;
	private String password;
	private String server;
	private SipStackImpl stack;
	private SipProvider provider;
	private ListeningPoint listeningPoint;
	private AddressFactory addressFactory;
	private HeaderFactory headerFactory;
	private MessageFactory messageFactory;

	/** The call in progress, or the last one (state 6). */
	SipCallSession session;
	private ClientTransaction inviteTransaction;
	private Dialog dialog;
	SipCallActivity callActivity;

	public void init(Context context) {
		this.context = context.getApplicationContext();
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * Keeps the account and registers it with server ("host:port"). False when there is no account.
	 */
	public boolean register(String user, String password, String server) {
		if (user == null || password == null) {
			return false;
		}
		this.user = user;
		this.password = password;
		this.server = server;
		// Expires is in seconds, so 3600 asks for an hour's registration; REGISTER goes to the
		// server itself, since to is null.
		send(Request.REGISTER, null, "Expires", "3600");
		return true;
	}

	/** The number shown to the called party; null hides it. */
	public void setDisplayNumber(String number) {
		displayNumber = number;
	}

	/** Direct calls on or off: the registration is renewed or removed. */
	public void setSipEnabled(boolean enabled) {
		if (user != null) {
			// Expires 0 asks the server to remove the binding; nothing is sent before an account
			// is set.
			send(Request.REGISTER, null, "Expires", enabled ? "3600" : "0");
		}
	}

	public void call(String number) {
		// The new session replaces the old one at once, so later responses and events act on this
		// call; it stays in state 1 until the server answers.
		session = new SipCallSession("<sip:" + number + "@" + server + ">");
		session.setCallState(1);
		if (displayNumber == null) {
			// With no display number the caller asks for its identity to be withheld; otherwise it
			// proposes displayNumber as its identity.
			send(Request.INVITE, number, "Privacy", "id");
		} else {
			send(Request.INVITE, number, "P-Preferred-Identity", "<sip:" + displayNumber + "@" + server + ">");
		}
		// The screen starts without waiting for the queued INVITE; NEW_TASK is needed because the
		// context is the application's.
		context.startActivity(new Intent(ACTION_INCALL).setPackage(context.getPackageName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("call_info", session));
	}

	/** Ends the call: BYE once answered, else CANCEL. */
	void hangup() {
		final SipCallSession current = session;
		// State 6 is final, so a second hangup, or one after the far end's BYE, sends nothing.
		if (current == null || current.getCallState() == 6) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// 5 means answered, so the dialog ends with BYE; before that, the pending
					// INVITE is cancelled.
					if (current.getCallState() == 5) {
						dialog.sendRequest(provider.getNewClientTransaction(dialog.createRequest(Request.BYE)));
					} else {
						provider.getNewClientTransaction(inviteTransaction.createCancel()).sendRequest();
					}
				} catch (Exception e) {
					Log.w(TAG, "hangup", e);
				}
				// The call is marked ended even when sending failed, so the screen can close.
				setState(current, 6);
			}
		});
	}

	/** Sends the key (KeyEvent code) as SIP INFO application/dtmf-relay while the call is up. */
	void sendDtmf(int keyCode) {
		// Digit keys map in order from KEYCODE_0, so KEYCODE_7 gives '7'; star and pound give *
		// and #.
		final char digit = keyCode == KeyEvent.KEYCODE_STAR ? '*' : keyCode == KeyEvent.KEYCODE_POUND ? '#'
				: (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
		if (session == null || session.getCallState() != 5) {
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Request info = dialog.createRequest(Request.INFO);
					// The dtmf-relay body names the digit and a length of 160 ms.
					info.setContent("Signal=" + digit + "\r\nDuration=160\r\n",
							headerFactory.createContentTypeHeader("application", "dtmf-relay"));
					dialog.sendRequest(provider.getNewClientTransaction(info));
				} catch (Exception e) {
					Log.w(TAG, "dtmf", e);
				}
			}
		});
	}

	/** A new request from the user to sip:to@server (the server itself when to is null). */
	private void send(final String method, final String to, final String header, final String value) {
		// Read now, so a failure marks this call ended, not one placed after it.
		final SipCallSession current = session;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (provider == null) {
						startStack();
					}
					SipURI target = addressFactory.createSipURI(to, server);
					Address from = addressFactory.createAddress(addressFactory.createSipURI(user, server));
					// Each request starts a new call id with CSeq 1 and a From tag from the
					// nanosecond clock; for REGISTER the To address is the From address.
					Request request = messageFactory.createRequest(target, method, provider.getNewCallId(),
							headerFactory.createCSeqHeader(1L, method),
							headerFactory.createFromHeader(from, Long.toHexString(System.nanoTime())),
							headerFactory.createToHeader(to == null ? from : addressFactory.createAddress(target), null),
							Collections.singletonList(headerFactory.createViaHeader(listeningPoint.getIPAddress(),
									listeningPoint.getPort(), ListeningPoint.UDP, null)),
							headerFactory.createMaxForwardsHeader(70));
					// Contact names the local listening address, so the server can reach this
					// agent.
					request.addHeader(headerFactory.createContactHeader(addressFactory.createAddress(addressFactory
							.createSipURI(user, listeningPoint.getIPAddress() + ":" + listeningPoint.getPort()))));
					request.addHeader(headerFactory.createHeader(header, value));
					ClientTransaction transaction = provider.getNewClientTransaction(request);
					// Only INVITE has a target; its transaction and dialog are kept to match
					// responses and to send CANCEL, BYE and INFO.
					if (to != null) {
						inviteTransaction = transaction;
						dialog = transaction.getDialog();
					}
					transaction.sendRequest();
				} catch (Exception e) {
					Log.w(TAG, method, e);
					if (to != null) {
						// A failed INVITE ends its call; a failed REGISTER is only logged.
						setState(current, 6);
					}
				}
			}
		});
	}

	/** Listens on the local address that routes to the server. */
	private void startStack() throws Exception {
		String[] hostPort = server.split(":");
		// Connecting a UDP socket sends nothing but makes the system pick the local address that
		// routes to the server; that port is then reused for listening. server must be host:port,
		// or this throws and send logs it.
		DatagramSocket probe = new DatagramSocket();
		probe.connect(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
		String localAddress = probe.getLocalAddress().getHostAddress();
		int localPort = probe.getLocalPort();
		probe.close();
		Properties properties = new Properties();
		properties.setProperty("javax.sip.STACK_NAME", TAG);
		stack = new SipStackImpl(properties);
		addressFactory = new AddressFactoryImpl();
		headerFactory = new HeaderFactoryImpl();
		messageFactory = new MessageFactoryImpl();
		listeningPoint = stack.createListeningPoint(localAddress, localPort, ListeningPoint.UDP);
		provider = stack.createSipProvider(listeningPoint);
		provider.addSipListener(this);
	}

	/** Sets the call's state and hands the call to the in-call screen on the UI thread. */
	private void setState(final SipCallSession call, int state) {
		// Once a call reaches 6, no later event changes it, so a late 200 or timeout cannot revive
		// it.
		if (call == null || call.getCallState() == 6) {
			return;
		}
		call.setCallState(state);
		// The in-call screen is touched only on the main thread; with no screen registered, the
		// change is kept in the session only.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callActivity != null) {
					callActivity.updateCallInfo(call);
				}
			}
		});
	}

	@Override
	public void processResponse(ResponseEvent event) {
		Response response = event.getResponse();
		int code = response.getStatusCode();
		try {
			if (code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) {
				// The helper resends the request with credentials from getCredentials, which
				// returns this object; an INVITE retry becomes the tracked transaction so its
				// responses still match.
				ClientTransaction retry = stack.getAuthenticationHelper(this, headerFactory)
						.handleChallenge(response, event.getClientTransaction(), provider, 5);
				if (event.getClientTransaction() == inviteTransaction) {
					inviteTransaction = retry;
					dialog = retry.getDialog();
				}
				retry.sendRequest();
			} else if (event.getClientTransaction() == inviteTransaction) {
				// 180 moves to 3; the first 200 OK is acknowledged with the response's CSeq number
				// and moves to 5; any final failure of 300 or above ends the call.
				if (code == Response.RINGING) {
					setState(session, 3);
				} else if (code == Response.OK && session.getCallState() < 5) {
					long cseq = ((CSeqHeader) response.getHeader(CSeqHeader.NAME)).getSeqNumber();
					event.getDialog().sendAck(event.getDialog().createAck(cseq));
					setState(session, 5);
				} else if (code >= 300) {
					setState(session, 6);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "response " + code, e);
		}
	}

	/** The far end's BYE ends the call. */
	@Override
	public void processRequest(RequestEvent event) {
		try {
			(event.getServerTransaction() != null ? event.getServerTransaction()
					: provider.getNewServerTransaction(event.getRequest())).sendResponse(messageFactory.createResponse(Response.OK, event.getRequest()));
		} catch (Exception e) {
			Log.w(TAG, "request", e);
		}
		// Only a BYE in the current call's dialog ends it.
		if (Request.BYE.equals(event.getRequest().getMethod()) && event.getDialog() == dialog) {
			setState(session, 6);
		}
	}

	@Override
	public void processTimeout(TimeoutEvent event) {
		// An unanswered INVITE ends the call; other timeouts are ignored.
		if (event.getClientTransaction() == inviteTransaction) {
			setState(session, 6);
		}
	}

	@Override
	public void processIOException(IOExceptionEvent event) {
	}

	@Override
	public void processTransactionTerminated(TransactionTerminatedEvent event) {
	}

	@Override
	public void processDialogTerminated(DialogTerminatedEvent event) {
	}

	@Override
	public UserCredentials getCredentials(ClientTransaction challenged, String realm) {
		return this;
	}

	@Override
	public String getUserName() {
		return user;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getSipDomain() {
		// The server string as given to register, host and port.
		return server;
	}
}
