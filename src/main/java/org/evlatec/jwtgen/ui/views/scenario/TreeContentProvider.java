package org.evlatec.jwtgen.ui.views.scenario;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioItemWP;
import org.evlatec.jwtgen.model.proxy.scenario.ScenarioPage;

/**
 * Donnée pour ScenarioView. Le TreeContentProvider est le fournisseur et le
 * gestionnaire de contenu de l'arbre représentant les étapes des scénarios.
 *
 */
public class TreeContentProvider implements ITreeContentProvider{
	
	public TreeContentProvider(){
	
	}
	
	/**
	 * retourner les informations de l'arbre de scénario
	 * @param parentElement l'élément à retourner
	 * @return les éléments compris dans l'élément parentElement
	 */
	@SuppressWarnings("unchecked")
	public Object[] getChildren(Object parentElement) {
		// Anything that is not a ScenarioPage is a leaf.
		Object [] res = new Object[0];
		if(parentElement instanceof ScenarioPage)
			res= ((ScenarioPage)parentElement).getChildrenVector().toArray();
		return res;
	}
	
	/**
	 * retourner le parent de element
	 * @param element sur lequel se base la recherche
	 * @return le parent de element
	 */
	public Object getParent(Object element) {
		Object res = null;
		if(element instanceof ScenarioItemWP)
			res= ((ScenarioItemWP)element).getParent();
		return res;
	}

	/**
	 * détermine si un élément possède un enfant
	 * @param element 
	 * @return true si element possède un enfant, false sinon
	 */
	public boolean hasChildren(Object element) {
		boolean res = false;
		if(element instanceof ScenarioPage)
			res = ((ScenarioPage)element).isChildren();
		return res;
	}

	/**
	 * obtenir les élèments fils de l'entrée inputElement
	 * @param inputElement
	 * @return les élèments fils de l'entrée inputElement
	 */
	@SuppressWarnings("unchecked")
	public Object[] getElements(Object inputElement) {
		// The input must be a Vector. An empty one shows a single placeholder string row, which
		// ScenarioPropertyTester treats as not deletable.
		Object [] res =  new Object[1];
		if(!((Vector)inputElement).isEmpty())
			res = ((Vector)inputElement).toArray();
		else
			res[0] = new String(Messages.TreeContentProvider_0);
		return res;
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
