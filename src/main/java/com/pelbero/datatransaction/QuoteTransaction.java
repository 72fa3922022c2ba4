package com.pelbero.datatransaction;

import com.pelbero.service.Quote;
import com.pelbero.service.ServiceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Walks the service's quotes, keeping one of them as the current quote.
 */
public class QuoteTransaction {

	private static final Random s_random = new Random();
	private int m_index = -1;

	private List<Quote> quotes() {
		List<Quote> list = ServiceHelper.Instance().GetQuotes();
		return list != null ? list : new ArrayList<Quote>();
	}

	/** null, and the current quote kept, when no quote has that id. */
	public Quote getById(int id) {
		List<Quote> list = quotes();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == id) {
				m_index = i;
				return list.get(i);
			}
		}
		return null;
	}

	/** Throws when there are no quotes. */
	public Quote getRandom() {
		List<Quote> list = quotes();
		m_index = s_random.nextInt(list.size());
		return list.get(m_index);
	}

	/** Stays on the last quote at the end. */
	public Quote next() {
		m_index = Math.min(m_index + 1, quotes().size() - 1);
		return current();
	}

	/** Stays on the first quote at the start. */
	public Quote prev() {
		m_index = Math.max(m_index - 1, 0);
		return current();
	}

	public Quote current() {
		List<Quote> list = quotes();
		return m_index >= 0 && m_index < list.size() ? list.get(m_index) : null;
	}
}
