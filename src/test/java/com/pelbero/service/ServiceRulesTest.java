/*
 * Checks the service layer directly: XML parsing of quote columns, caching of fetched quotes with
 * a retry after an empty fetch, and QuoteTransaction's stepping at both ends of the sample list.
 */
package com.pelbero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelbero.datatransaction.QuoteTransaction;
import com.pelbero.quotesadolfhitler.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceRulesTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static List<Quote> parse(String xml) throws Exception {
		// The XML is turned into UTF-8 bytes, so the é in the sample must come back unchanged.
		return new XmlParserHelper(new ByteArrayInputStream(xml.getBytes("UTF-8"))).parse();
	}

	@Test
	public void parserReadsTheColumnsAndLeavesAMissingOneEmpty() throws Exception {
		// The second element uses a lower-case tag, a non-numeric id and no column_2; it is still
		// read, with id 0 and a null quote.
		List<Quote> quotes = parse("<Quotes><Quote><column_1>7</column_1><column_2>Text é</column_2><column_3>Who</column_3></Quote>"
				+ "<quote><column_1>x</column_1><column_3>Only author</column_3></quote></Quotes>");
		assertEquals(2, quotes.size());
		assertEquals(7, quotes.get(0).getId());
		assertEquals("Text é", quotes.get(0).getQuote());
		assertEquals("Who", quotes.get(0).getAuthor());
		assertEquals(0, quotes.get(1).getId());
		assertNull(quotes.get(1).getQuote());
		assertEquals("Only author", quotes.get(1).getAuthor());
	}

	@Test
	public void quotesAreCachedOnceFetchedAndAFailureIsRetried() throws Exception {
		File data = folder.newFolder();
		// While the data folder is empty the fetch returns nothing and is not kept. Once
		// quotes.xml appears, six quotes come back, and they still come back after the file is
		// deleted.
		serve(data);

		assertEquals(0, ServiceHelper.Instance().GetQuotes().size());
		File quotes = new File(data, "quotes.xml");
		Files.copy(new File("stubs/data/quotes.xml").toPath(), quotes.toPath());
		assertEquals(6, ServiceHelper.Instance().GetQuotes().size());
		quotes.delete();
		assertEquals(6, ServiceHelper.Instance().GetQuotes().size());
	}

	@Test
	public void transactionStaysAtBothEndsAndKeepsItsPlaceOnAnUnknownId() {
		QuoteTransaction transaction = new QuoteTransaction();
		// At quote 6, next stays at 6; the unknown id 99 returns null and keeps the position. From
		// quote 1, prev stays at 1 and next moves to 2.
		assertEquals(6, transaction.getById(6).getId());
		assertEquals(6, transaction.next().getId());
		assertNull(transaction.getById(99));
		assertEquals(6, transaction.current().getId());
		transaction.getById(1);
		assertEquals(1, transaction.prev().getId());
		assertEquals(2, transaction.next().getId());
	}
}
