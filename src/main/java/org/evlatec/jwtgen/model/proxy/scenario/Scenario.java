/*
 * Static store of the recorded scenario, shared by the whole application. It keeps two views: a
 * flat vector of ScenarioItems in recording order, and a tree vector of Page nodes that groups
 * items by page id, optionally headed by a FirstPage node. The add, remove, delete, set-items and
 * set-first-page methods update both views and then notify every registered IScenarioListener.
 * numPage is a separate counter that reinitializeNumPage sets and incrementNumPage advances. isEnd
 * decides replay termination from Application's position or, in JUnit mode, from the current
 * Mediator command.
 */
package org.evlatec.jwtgen.model.proxy.scenario;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.evlatec.jwtgen.model.mediator.Mediator;
import org.evlatec.jwtgen.model.testEditor.Application;

public class Scenario {
	static final Logger logger = Logger.getLogger(Scenario.class);

	/**
	 * Text of the FirstPage node; deleteScenario clears it together with the tree.
	 */
	private static String firstPage;
	/**
	 * Returned as is by getScenarioItems and replaced by reference in setScenarioItems, so callers
	 * and Scenario share the same vector.
	 */
	private static Vector<ScenarioItem> scenarioItems = new Vector<ScenarioItem>();
	/**
	 * Index 0 may be a FirstPage; every other node is a ScenarioPage.
	 */
	private static Vector<Page> scenarioTree = new Vector<Page>();
	private static Vector<IScenarioListener> listener = new Vector<IScenarioListener>();
	/**
	 * Starts at -1 and only changes through incrementNumPage and reinitializeNumPage.
	 */
	private static int numPage = -1;

	/**
	 * The tree side adds the item to the first ScenarioPage whose num matches, wherever it sits,
	 * or appends a new node. For example, items on pages 0, 1, then 0 again put the last item into
	 * the existing Page[0].
	 */
	public static void addItemToScenario(ScenarioItem scenarioItem) {

		logger.debug("Scenario - addItemToScenario");

		if (scenarioItems == null) {
			scenarioItems = new Vector<ScenarioItem>();
		}
		scenarioItems.add(scenarioItem);

		// Tree

		int num = scenarioItem.getIdPageTest();
		boolean find = false;

		// Comparing num alone is not enough: the instanceof check keeps items out of the FirstPage
		// node, which is built with num -1.
		for (int i = 0; !find && i < scenarioTree.size(); ++i) {
			if (scenarioTree.get(i).getNum() == num
					&& scenarioTree.get(i) instanceof ScenarioPage) {
				find = true;
				((ScenarioPage) scenarioTree.get(i))
						.addChildren(scenarioItem);
			}
		}
		if (!find) {
			ScenarioPage page = new ScenarioPage(num);
			page.addChildren(scenarioItem);
			scenarioTree.add(page);
		}

		// Listeners run only after both views are updated, so they see a consistent state.
		for (int i = 0; i < listener.size(); ++i) {
			listener.elementAt(i).scenarioChanged();
		}

	}

	/**
	 * Vector.removeElement drops only the first entry equal to the item. In the tree, only the
	 * first ScenarioPage with the matching num is searched.
	 */
	public static void removeItemScenario(ScenarioItem scenarioItem) {
		logger.debug("Scenario - removeItemScenario");
		if (scenarioItems != null) {
			scenarioItems.removeElement(scenarioItem);
		}

		// Tree
		int num = scenarioItem.getIdPageTest();
		boolean find = false;

		for (int i = 0; !find && i < scenarioTree.size(); ++i) {
			if (scenarioTree.get(i).getNum() == num
					&& scenarioTree.get(i) instanceof ScenarioPage) {
				find = true;
				ScenarioPage page = (ScenarioPage) scenarioTree.get(i);
				page.removeChildren(scenarioItem);
				// Emptied pages are removed so the tree never shows a page without children.
				if (page.getChildrenVector().size() == 0) {
					// Removing at i during the loop is harmless because find is now true and the
					// loop stops.
					scenarioTree.removeElementAt(i);
				}
			}
		}

		for (int i = 0; i < listener.size(); ++i) {
			IScenarioListener item = listener.get(i);
			item.scenarioChanged();
		}
	}

	/**
	 * numPage and the listener list are left untouched.
	 */
	public static void deleteScenario() {
		logger.debug("Scenario - deleteScenario");
		firstPage = null;
		scenarioItems.removeAllElements();
		scenarioTree.removeAllElements();
		for (int i = 0; i < listener.size(); ++i) {
			listener.elementAt(i).scenarioChanged();
		}
	}

	/**
	 * Rebuilds the tree from vect while keeping a leading FirstPage. Only consecutive items with
	 * the same page id share a node, so ids 0, 0, 1, 0 give Page[0] with two items, Page[1] and a
	 * second Page[0].
	 */
	public static void setScenarioItems(Vector<ScenarioItem> vect) {
		logger.debug("Scenario - setScenarioItems");
		scenarioItems = vect;

		// Tree
		if (scenarioTree.isEmpty() || !(scenarioTree.get(0) instanceof FirstPage)) {
			scenarioTree.removeAllElements();
		} else if (scenarioTree.size() > 1) {
			// Save firstPage
			FirstPage first = (FirstPage) scenarioTree.get(0);
			// Clean scenarioTree
			scenarioTree.removeAllElements();
			// Return firstPage
			scenarioTree.add(first);
		}
		// Tracks the node created last, which is why only adjacent items are grouped.
		ScenarioPage page = null;
		for (int i = 0; i < vect.size(); ++i) {
			if (page != null && page.getNum() == vect.get(i).idPageTest) {
				page.addChildren(vect.get(i));
			} else {
				page = new ScenarioPage(vect.get(i).idPageTest);
				scenarioTree.add(page);
				page.addChildren(vect.get(i));
			}
		}

		for (int i = 0; i < listener.size(); ++i) {
			listener.elementAt(i).scenarioChanged();
		}
	}

	public static int getNumPage() {
		logger.debug("Scenario - getNumPage");
		return numPage;
	}

	public static void incrementNumPage() {
		logger.debug("Scenario - incrementNumPage");
		Scenario.numPage++;
	}

	/**
	 * Sets numPage from the first item's page id: that id when loading, otherwise one less. For
	 * example, id 3 gives 3 or 2, and with id 2 a following incrementNumPage reaches 3. With no
	 * items, the result is -1 when loading and 0 otherwise.
	 */
	public static void reinitializeNumPage(boolean load) {
		logger.debug("Scenario - reinitializeNumPage");
		if (scenarioItems != null && scenarioItems.size() > 0) {
			int index = scenarioItems.elementAt(0)
					.getIdPageTest();
			if (load)
				Scenario.numPage = index;
			else
				Scenario.numPage = index - 1;
		} else if (load)
			Scenario.numPage = -1;
		else
			Scenario.numPage = 0;
	}

	/**
	 * Outside JUnit mode, the end is reached only when the position equals the item count exactly.
	 * A position past the count returns false.
	 */
	public static boolean isEnd() {
		logger.debug("Scenario - isEnd");
		logger.debug("pos = " + Application.getInstance().getPos()
				+ "size: " + scenarioItems.size());
		if (Application.getInstance().isJunit()) {
			return Mediator.getInstance().getCommand().getInstruction()
					.equals("_jwtgen_FIN");
		} else if (Application.getInstance().getPos() == scenarioItems.size()) {
			return true;
		} else {
			return false;
		}
	}

	public static String getFirstPage() {
		logger.debug("Scenario - getFirstPage");
		return firstPage;
	}

	public static void setFirstPage(String firstPage) {
		logger.debug("Scenario - setFirstPage");
		Scenario.firstPage = firstPage;
		// Sets the text on an existing FirstPage; otherwise inserts one with num -1 at the front,
		// shifting the page nodes by one.
		if (scenarioTree.size() > 0 && scenarioTree.get(0) instanceof FirstPage) {
			((FirstPage) scenarioTree.get(0)).setText(firstPage);
		} else {
			scenarioTree.add(0, new FirstPage(-1, firstPage));
		}
		for (int i = 0; i < listener.size(); ++i) {
			listener.elementAt(i).scenarioChanged();
		}
	}

	/**
	 * Changes made through this vector bypass the tree and trigger no listener.
	 */
	public static Vector<ScenarioItem> getScenarioItems() {
		logger.debug("Scenario - getScenarioItems");
		return scenarioItems;
	}

	/**
	 * Live vector; edits made here notify no listener.
	 */
	public static Vector<Page> getScenarioTree() {
		logger.debug("Scenario - getScenarioTree");
		return scenarioTree;
	}

	/**
	 * contains uses equals, so a listener equal to one already registered is ignored.
	 */
	public static void addListener(IScenarioListener listener) {
		logger.debug("Scenario - addListener");
		if (!Scenario.listener.contains(listener))
			Scenario.listener.add(listener);
	}

	public static boolean removeListener(IScenarioListener listener) {
		logger.debug("Scenario - removeListener");
		return Scenario.listener.removeElement(listener);
	}

	/**
	 * Counts across the whole flat list, so non-adjacent items of the same page are all included.
	 */
	public static int getNumbScenarioItems(int idPage) {
		logger.debug("Scenario - getNumbScenarioItems");
		int number = 0;
		for (int i = 0; i < scenarioItems.size(); ++i)
			if (scenarioItems.get(i).getIdPageTest() == idPage)
				++number;
		return number;
	}
}
