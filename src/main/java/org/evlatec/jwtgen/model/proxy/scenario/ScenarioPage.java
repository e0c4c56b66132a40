/*
 * Tree node for one page id. It holds that page's scenario items in insertion order, each wrapped
 * in a ScenarioItemWP that points back to this node. Scenario adds and removes children through
 * it, and drops the node once it is empty.
 */
package org.evlatec.jwtgen.model.proxy.scenario;

import java.util.Vector;

import org.apache.log4j.Logger;

public class ScenarioPage extends Page {

	static final Logger logger = Logger.getLogger(ScenarioPage.class);

	private Vector<ScenarioItemWP> vect;

	public ScenarioPage(int num) {
		super(num);
		vect = new Vector<ScenarioItemWP>();
	}

	/**
	 * Returns the new wrapper so the caller can hold the item together with its parent page.
	 */
	public ScenarioItemWP addChildren(ScenarioItem children) {
		logger.debug("ScenarioPage - addChildren");
		ScenarioItemWP res = new ScenarioItemWP(children, this);
		this.vect.add(res);
		return res;
	}

	public boolean removeChildren(ScenarioItemWP children) {
		logger.debug("ScenarioPage - removeChildren : ScenarioItemWP");
		return this.vect.removeElement(children);
	}

	/**
	 * Matches by calling children.equals on each wrapped item and removes only the first match. It
	 * returns false when no match is found.
	 */
	public boolean removeChildren(ScenarioItem children) {
		logger.debug("ScenarioPage - removeChildren : ScenarioItem");
		boolean res = false;
		for (int i = 0; !res && i < this.vect.size(); ++i) {
			if (children.equals(this.vect.elementAt(i).getItem())) {
				this.vect.removeElementAt(i);
				res = true;
			}
		}
		return res;
	}

	/**
	 * Live vector; Scenario reads its size to decide whether to drop this page.
	 */
	public Vector<ScenarioItemWP> getChildrenVector() {
		logger.debug("ScenarioPage - getChildrenVector");
		return this.vect;
	}

	public boolean isChildren() {
		logger.debug("ScenarioPage - isChildren");
		if (this.vect.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getNbChildren() {
		logger.debug("ScenarioPage - getNbChildren");
		return this.vect.size();
	}

	/**
	 * Returns null instead of throwing for any out-of-range pos, negative ones included.
	 */
	public ScenarioItemWP getChildren(int pos) {
		logger.debug("ScenarioPage - getCHildren");
		ScenarioItemWP res = null;
		try {
			res = this.vect.elementAt(pos);
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		return res;
	}

	public String toString()
	{
		return "Page[" + super.getNum() + "]";
	}
}
