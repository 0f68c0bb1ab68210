/*
 * Parses the posted document and answers 400 with the parser's message when it fails. Otherwise it
 * runs the pipeline with four variables: the Cookie header, pipelineID, jsondata and the session's
 * feed map. During the run the cookie is also kept in ServletUtils' thread local. A run with no
 * result answers 500 with the failures, and any other run answers with its serialized result.
 */
package com.ibm.mm.server.pipeline.servlet;

import com.ibm.mm.server.pipeline.PipeLine;
import com.ibm.mm.server.pipeline.PipeLineFlowContext;
import com.ibm.mm.server.pipeline.parser.ParserException;
import com.ibm.mm.server.pipeline.parser.PipeLineParser;
import com.ibm.mm.server.pipeline.step.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Node;

import zero.assemble.flow.util.XMLSerializer;
import zero.assemble.flow.util.ZipUtil;

/**
 * Runs a posted pipeline and answers the Atom feed of its end step. The form parameters are
 * pipeline (the document), pipelineID and jsondata. The answers of the runs with a pipelineID are
 * kept gzipped in the session, for _fetchFeedI steps of later runs.
 */
@WebServlet("/pipeline")
public class PipeLineServlet extends HttpServlet {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = -7028640185466101427L;

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PipeLine pipeLine;
		try {
			pipeLine = new PipeLineParser().parse(request.getParameter("pipeline"));
		} catch (ParserException e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().println(e.getMessage());
			return;
		}

		HttpSession session = request.getSession();
		// The map is created on the session's first request and then shared by every later request
		// of that session.
		Map<String, List<byte[]>> cachedFeeds = (Map<String, List<byte[]>>) session.getAttribute(Constants.CACHED_FEED);
		if (cachedFeeds == null) {
			cachedFeeds = new HashMap<String, List<byte[]>>();
			session.setAttribute(Constants.CACHED_FEED, cachedFeeds);
		}
		String cookie = request.getHeader("Cookie");
		String pipelineID = request.getParameter("pipelineID");

		PipeLineFlowContext context = new PipeLineFlowContext(pipeLine);
		context.setVariable(Constants.COOKIE, cookie);
		context.setVariable(Constants.PIPELINEID, pipelineID);
		context.setVariable(Constants.JSONDATA, request.getParameter(Constants.JSONDATA));
		context.setVariable(Constants.CACHED_FEED, cachedFeeds);
		Node result;
		// Steps read the cookie through ServletUtils while the run is on this thread; the finally
		// block clears it so the thread does not carry it into another request.
		ServletUtils.setCookie(cookie);
		try {
			result = pipeLine.run(context);
		} finally {
			ServletUtils.setCookie(null);
		}

		// Result is null when the pipeline has no end step or the end step's variable is unset;
		// the body then lists each failed activity as its name and message, one per line, in
		// failure order.
		if (result == null) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			response.setContentType("text/plain;charset=UTF-8");
			PrintWriter writer = response.getWriter();
			for (Map.Entry<String, Throwable> failure : context.getActivityExceptions().entrySet()) {
				writer.println(failure.getKey() + ": " + failure.getValue().getMessage());
			}
			return;
		}

		ByteArrayOutputStream feed = new ByteArrayOutputStream();
		XMLSerializer.serialize(feed, result);
		byte[] bytes = feed.toByteArray();
		// Each run with the same pipelineID appends a zipped copy, so two runs with the ID p1
		// leave a list of two feeds, oldest first.
		if (pipelineID != null) {
			List<byte[]> feeds = cachedFeeds.get(pipelineID);
			if (feeds == null) {
				feeds = new ArrayList<byte[]>();
				cachedFeeds.put(pipelineID, feeds);
			}
			feeds.add(ZipUtil.zip(bytes));
		}
		response.setContentType("application/atom+xml;charset=UTF-8");
		// The client receives the unzipped bytes; only the cached copy is zipped.
		response.getOutputStream().write(bytes);
	}
}
