package com.elnetec.stub;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.SipURI;
import javax.sip.header.CallIdHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ProxyAuthorizationHeader;
import javax.sip.header.ToHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.clientauthutils.DigestServerAuthenticationHelper;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.message.MessageFactoryImpl;

/**
 * Stand-in for the SIP server of direct calls, which cannot be had. It listens on UDP port 5068 of
 * the API server's host through the jain-sip stack, registers the API server's accounts with digest
 * authentication, and takes the INVITE of a registered user with balance to a number (0 then 9 to
 * 11 digits): 180 ringing, then 200 answered a second later. ACK confirms a call, CANCEL and BYE end
 * it, INFO (dtmf-relay) digits are kept, and Call.hangUp() ends a call from the far end. No media.
 */
public final class SipServer implements SipListener {
	/** One call: who called whom, the number shown to the callee, the digits received, its state. */
	public static final class Call {
		public String caller;
		public String callee;
		public String shownNumber;
		public final StringBuilder digits = new StringBuilder();
		public volatile boolean answered;
		public volatile boolean ended;
		ServerTransaction invite;
		Dialog dialog;

		/** The far end hangs up. */
		public void hangUp() throws Exception {
			ended = true;
			dialog.sendRequest(provider.getNewClientTransaction(dialog.createRequest(Request.BYE)));
		}
	}

	/** Calls by Call-ID, and the newest one. */
	static final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
	public static volatile Call lastCall;
	/** Registered users and their contact addresses. */
	public static final Map<String, String> bindings = new ConcurrentHashMap<String, String>();

	private static SipProvider provider;
	private static MessageFactory messages;
	private static HeaderFactory headers;
	private static DigestServerAuthenticationHelper digest;
	private static final ScheduledExecutorService ringer = Executors.newSingleThreadScheduledExecutor();

	static void start(String host) throws IOException {
		try {
			startStack(host);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void startStack(String host) throws Exception {
		Properties properties = new Properties();
		properties.setProperty("javax.sip.STACK_NAME", "SipServer");
		// one thread: each sender's messages are handled in the order they arrive, as a SIP server does
		properties.setProperty("gov.nist.javax.sip.THREAD_POOL_SIZE", "1");
		SipStack stack = new SipStackImpl(properties);
		messages = new MessageFactoryImpl();
		headers = new HeaderFactoryImpl();
		digest = new DigestServerAuthenticationHelper();
		provider = stack.createSipProvider(stack.createListeningPoint(host, 5068, "udp"));
		provider.addSipListener(new SipServer());
	}

	@Override
	public void processRequest(RequestEvent event) {
		Request request = event.getRequest();
		try {
			String user = ((SipURI) ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI()).getUser();
			Call call = calls.get(((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId());
			String method = request.getMethod();
			if (Request.ACK.equals(method)) {
				call.answered = true;
				return;
			}
			ServerTransaction transaction = event.getServerTransaction() != null ? event.getServerTransaction()
					: provider.getNewServerTransaction(request);
			if (Request.REGISTER.equals(method)) {
				register(transaction, request, user);
			} else if (Request.INVITE.equals(method)) {
				invite(transaction, request, user);
			} else {
				transaction.sendResponse(messages.createResponse(Response.OK, request));
				if (Request.CANCEL.equals(method) && !call.ended) {
					call.ended = true;
					call.invite.sendResponse(messages.createResponse(Response.REQUEST_TERMINATED, call.invite.getRequest()));
				} else if (Request.BYE.equals(method)) {
					call.ended = true;
				} else if (Request.INFO.equals(method)) {
					String body = new String(request.getRawContent(), "UTF-8");
					call.digits.append(body.substring(body.indexOf("Signal=") + 7).trim().charAt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A challenge first, then the account's password decides; Expires 0 removes the binding. */
	private static void register(ServerTransaction transaction, Request request, String user) throws Exception {
		ApiServer.Account account = ApiServer.accounts.get(user);
		Response response;
		if (request.getHeader(ProxyAuthorizationHeader.NAME) == null) {
			response = messages.createResponse(Response.PROXY_AUTHENTICATION_REQUIRED, request);
			digest.generateChallenge(headers, response, "elnetec");
		} else if (account == null || !digest.doAuthenticatePlainTextPassword(request, account.password)) {
			response = messages.createResponse(Response.FORBIDDEN, request);
		} else {
			if (request.getExpires().getExpires() == 0) {
				bindings.remove(user);
			} else {
				bindings.put(user, request.getHeader("Contact").toString());
			}
			response = messages.createResponse(Response.OK, request);
		}
		transaction.sendResponse(response);
	}

	/**
	 * Refuses an unregistered caller (403), a caller without balance (402) or a callee that is not a
	 * number (404); else rings, then answers.
	 */
	private static void invite(final ServerTransaction transaction, final Request request, String user) throws Exception {
		String callee = ((SipURI) request.getRequestURI()).getUser();
		int refusal = !bindings.containsKey(user) ? Response.FORBIDDEN
				: ApiServer.accounts.get(user).balance <= 0 ? Response.PAYMENT_REQUIRED
				: !callee.matches("0\\d{9,11}") ? Response.NOT_FOUND : 0;
		if (refusal != 0) {
			transaction.sendResponse(messages.createResponse(refusal, request));
			return;
		}
		final Call call = new Call();
		call.caller = user;
		call.callee = callee;
		javax.sip.header.Header identity = request.getHeader("P-Preferred-Identity");
		call.shownNumber = request.getHeader("Privacy") != null || identity == null ? "anonymous"
				: identity.toString().replaceAll(".*<sip:([^@]*)@.*\\s*", "$1");
		call.invite = transaction;
		calls.put(((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId(), call);
		lastCall = call;
		final String tag = Long.toHexString(System.nanoTime());
		transaction.sendResponse(response(Response.RINGING, request, tag));
		call.dialog = transaction.getDialog();
		ringer.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					if (!call.ended) {
						Response ok = response(Response.OK, request, tag);
						ok.addHeader(headers.createHeader("Contact", "<" + request.getRequestURI() + ">"));
						transaction.sendResponse(ok);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1, TimeUnit.SECONDS);
	}

	private static Response response(int code, Request request, String tag) throws Exception {
		Response response = messages.createResponse(code, request);
		((ToHeader) response.getHeader(ToHeader.NAME)).setTag(tag);
		return response;
	}

	@Override
	public void processResponse(ResponseEvent event) {
	}

	@Override
	public void processTimeout(TimeoutEvent event) {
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
}
