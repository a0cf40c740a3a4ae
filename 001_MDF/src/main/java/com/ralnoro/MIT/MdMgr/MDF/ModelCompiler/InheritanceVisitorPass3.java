package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAssociation;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IAttribute;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * Assigns binary interface indexes (type, attribute and association indexes) to classes,
 * analyzing each parent class before its children. Assigns new indexes as necessary.
 */
public class InheritanceVisitorPass3 extends ModelVisitor {
	@Override
	protected boolean getVerbose() {
		return verbose;
	}

	protected static String visitorName = "InheritanceVisitorPass3";

	@Override
	protected String getVisitorName() {
		return visitorName;
	}


	@Override
	public Object visitClass(IUmlClass aUmlClass) {
		tallyClasses++;

		//check for class-specific verbose from property value of ModelCompiler.verbose.inheritance
		//  ex:  -DModelCompiler.verbose.inheritance=pass3:all
		//  ex:  -DModelCompiler.verbose.inheritance=pass3:Document,SASTypes
		String test;
		// verbose for this pass when the value names "pass3" and either "all" or this class's name
		verbose = false;
		// Verbose is recomputed for every class, including parents reached through the recursion
		// below, so it always reflects the class being analyzed. Matching is by substring: a value
		// of "pass3:Document" also enables a class named "Doc", and "all" anywhere in the value
		// enables every class.
		test = System.getProperty("ModelCompiler.verbose.inheritance");
		if (test != null && test.indexOf("pass3") >= 0) {
			//look for class-specific
			if (test.indexOf("all") >= 0 || test.indexOf(aUmlClass.getName()) >= 0) {
				verbose = true;
			}
		}


		if (getVerbose()) {
			log.println("visit Class " + " #" + tallyClasses + ": '" + aUmlClass.getName() + "'");
		}
		if (getVerbose()) {
			log.println("              fullName: '" + aUmlClass.getFullName() + "'");
		}

		try {
			//find the superClass
			aUmlClass.getSuperclass();
			IUmlClass parentUmlClass = aUmlClass.getSuperclass();

			// process parent before child
			// we need parent information for processing of child
			if (parentUmlClass != null) {
				// The superclass chain is analyzed top-down before this class, so pass1 below sees
				// every index the ancestors already stored on inherited attributes.
				test = (String) parentUmlClass.get("binaryInterfaceAnalyzed");
				if (test == null || !test.equalsIgnoreCase("true")) {
					visitClass(parentUmlClass);
				}
			}

			// analyze this class unless already done
			test = (String) aUmlClass.get("binaryInterfaceAnalyzed");
			// The flag is set only at the end of a successful analysis. If an exception escapes,
			// the class stays unmarked and a later visit repeats the work, while indexes already
			// written with putPermanently remain.
			if (test == null || !test.equalsIgnoreCase("true")) {


				if (verbose)
					log.println("NOTE: Analyzing binary interface of class " + aUmlClass.getName());
				//Question: How do we handle binary compatibility for system classes?
				//Question: How do we handle one or more children?

				String omiNamespace = (String) aUmlClass.get("omiNamespace");
				// Classes with no namespace or in "uml1" get no indexes but are still marked
				// analyzed.
				if (omiNamespace == null || omiNamespace.equals("uml1")) {
					// nothing to go on
				} else {
					String omiTypeIndex = (String) aUmlClass.get("omiTypeIndex");
					if (omiTypeIndex == null || omiTypeIndex.length() == 0) {
						//brand new index...
						//get the model's next omiTypeIndex value
						int newIndex = Integer.parseInt(nextOmiTypeIndex);
						// The model-wide counter is handed out and then advanced. With
						// nextOmiTypeIndex "7" this class gets "7" and the counter becomes "8".
						// The counter is null until visitModel runs, and parseInt then throws.
						omiTypeIndex = Integer.toString(newIndex);
						aUmlClass.putPermanently("omiTypeIndex", omiTypeIndex);
						if (verbose) log.println("              is assigned new omiTypeIndex: " + omiTypeIndex);
						nextOmiTypeIndex = Integer.toString(newIndex + 1);
					}


					//grab the next omiAttributeIndex value
					//Question: how do we know that child class attributes don't override parent's this way?
					String initialNextOmiAttributeIndex = null;
					String nextOmiAttributeIndex = (String) aUmlClass.get("nextOmiAttributeIndex");
					initialNextOmiAttributeIndex = nextOmiAttributeIndex;
					// A class with no stored counter starts at 0. Pass1 then raises it past the
					// indexes that already exist.
					if (nextOmiAttributeIndex == null || nextOmiAttributeIndex.length() == 0) {
						nextOmiAttributeIndex = "0";
					}

					//pass1: move nextOmiAttributeIndex above every index already assigned
					Enumeration attributes = (Enumeration) aUmlClass.get("allAttributes");
					// allAttributes includes inherited attributes, so a child's counter is pushed
					// past indexes its ancestors hold. With counter "0" and existing indexes 3 and
					// 7, the counter becomes "8".
					while (attributes.hasMoreElements()) {
						IAttribute anAttribute = (IAttribute) attributes.nextElement();
						String omiName = (String) anAttribute.get("omiName");
						String omiVisibility = (String) anAttribute.get("omiVisibility");
						String disabled = (String) anAttribute.get("disabled");
						String disabledTK = (String) anAttribute.get("disabledTK");
						// Attributes failing these checks neither move the counter nor receive an
						// index. Pass2 repeats the same checks, and the two must stay identical.
						if (
								omiName == null || omiName.length() <= 0        //must have a name!
										|| omiVisibility == null || !omiVisibility.equalsIgnoreCase("public")
										|| disabled != null                        //must not be disabled
										|| disabledTK != null                    //must not be disabled_tk
								){

							continue;

						}
						boolean isInherited = (anAttribute.getUmlClass() != aUmlClass);
						String thisOmiAttributeIndex = null;
						if (verbose) {
							log.println("pass1    Attribute " + anAttribute.get("omiName") +
									" isInherited=" + isInherited);
						}

						if (
								thisOmiAttributeIndex == null || thisOmiAttributeIndex.length() == 0 // no pass1 override index value
										) {
							thisOmiAttributeIndex = (String) anAttribute.get("omiAttributeIndex");
						}
						if (thisOmiAttributeIndex != null && thisOmiAttributeIndex.length() != 0) {
							//set nextOmiAttributeIndex to next number above any thisOmiAttribute index
							int thisIndex = Integer.parseInt(thisOmiAttributeIndex);
							int newIndex = Integer.parseInt(nextOmiAttributeIndex);
							if (thisIndex >= newIndex) {
								nextOmiAttributeIndex = Integer.toString(thisIndex + 1);
							}
						}
					}


					//pass2: assign our own
					//like primary key generation, have to make a second pass to avoid multiple assignment
					attributes = (Enumeration) aUmlClass.get("allAttributes");
					// Pass2 starts only after the counter is above every existing index, so a new
					// index cannot collide with one that appears later in the enumeration. Sorting
					// by omiName makes the order of new assignments independent of the enumeration
					// order.
					attributes = sortElementList(attributes, "omiName");
					while (attributes.hasMoreElements()) {
						IAttribute anAttribute = (IAttribute) attributes.nextElement();
						String omiName = (String) anAttribute.get("omiName");
						String omiVisibility = (String) anAttribute.get("omiVisibility");
						String disabled = (String) anAttribute.get("disabled");
						String disabledTK = (String) anAttribute.get("disabledTK");
						if (
								omiName == null || omiName.length() <= 0        //must have a name!
										|| omiVisibility == null || !omiVisibility.equalsIgnoreCase("public")
										|| disabled != null                        //must not be disabled
										|| disabledTK != null                    //must not be disabled_tk
								){

							continue;

						}
						boolean isInherited = (anAttribute.getUmlClass() != aUmlClass);
						String thisOmiAttributeIndex = null;
						if (verbose) {
							log.println("pass2    Attribute " + anAttribute.get("omiName") +
									" isInherited=" + isInherited);
						}

						if (
								thisOmiAttributeIndex == null || thisOmiAttributeIndex.length() == 0 // no pass1 override index value
										) {
							thisOmiAttributeIndex = (String) anAttribute.get("omiAttributeIndex");
						}
						if (thisOmiAttributeIndex == null || thisOmiAttributeIndex.length() == 0) {
							int newIndex = Integer.parseInt(nextOmiAttributeIndex);
							thisOmiAttributeIndex = Integer.toString(newIndex);
							if (verbose)
								log.println("              is assigned new omiAttributeIndex: " + thisOmiAttributeIndex);
							// The index is stored on the attribute itself. An inherited attribute
							// still lacking one receives it from this class's counter.
							anAttribute.putPermanently("omiAttributeIndex", thisOmiAttributeIndex);
							nextOmiAttributeIndex = Integer.toString(newIndex + 1);
						}
					}

					//save nextOmiAttributeIndex if it has changed
					if (initialNextOmiAttributeIndex == null
							|| !initialNextOmiAttributeIndex.equals(nextOmiAttributeIndex)) {
						// A class without a stored counter always gets one written, even when
						// nothing was assigned (for example "0").
						aUmlClass.putPermanently("nextOmiAttributeIndex", nextOmiAttributeIndex);
					}


					//grab the next omiAssociationIndex value
					//Question: how do we know that child class associations don't override parent's this way?
					String initialNextOmiAssociationIndex = null;
					String nextOmiAssociationIndex = (String) aUmlClass.get("nextOmiAssociationIndex");
					initialNextOmiAssociationIndex = nextOmiAssociationIndex;
					if (nextOmiAssociationIndex == null || nextOmiAssociationIndex.length() == 0) {
						// Association indexes start at 5000. Unlike attributes, existing
						// association indexes are not scanned, so the counter comes only from the
						// stored value or this default.
						nextOmiAssociationIndex = "5000";
					}

					// loop over Participating Associations, as needed
					Enumeration associations = null;
					associations = (Enumeration) aUmlClass.get("allAssociationEnds");


					// sort association ends by partner role
					associations = sortElementList(associations, "partnerRole");
					while (associations.hasMoreElements()) {
						IAssociation anAssociation = (IAssociation) associations.nextElement();
						String omiName = (String) anAssociation.get("omiName");
						String assocUniqueId = (String) anAssociation.get("uniqueId");
						String omiVisibility = (String) anAssociation.get("omiVisibility");
						String disabled = (String) anAssociation.get("disabled");
						String disabledTK = (String) anAssociation.get("disabledTK");
						String handCoded = (String) anAssociation.get("handCoded");
						// Associations have one exclusion more than attributes: hand-coded ends
						// get no index.
						if (
								omiName == null || omiName.length() <= 0        //must have a name!
										|| omiVisibility == null || !omiVisibility.equalsIgnoreCase("public")
										|| disabled != null                        //must not be disabled
										|| disabledTK != null                    //must not be disabled_tk
										|| handCoded != null                    //must not be handcoded
								){

							continue;

						}
						boolean isInherited = (anAssociation.getUmlClassA() != aUmlClass
								&& anAssociation.getUmlClassB() != aUmlClass);
						// participation is used only for the log output below.
						String participation = aUmlClass.associationParticipation(anAssociation);
						String thisOmiAssociationIndex = null;
						String parentOmiAssociationIndex = null;
						if (verbose) {
							log.println("    Association " + anAssociation.get("omiName") +
									" isInherited=" + isInherited +
									" participation=" + participation);
						}
						if (participation.indexOf("AB") >= 0 && verbose) {
							log.println("     both sides of association! " + anAssociation.get("omiName"));
						}


						// assign an association index value to each association end
						if (assocUniqueId.indexOf(".assoc.A.") >= 0) {
							//this is an A end, either inherited or not...
							parentOmiAssociationIndex = null;
							thisOmiAssociationIndex = null;
							if (
									thisOmiAssociationIndex == null || thisOmiAssociationIndex.length() == 0 // no pass1 override index value
											) {
								thisOmiAssociationIndex = (String) anAssociation.get("omiAssociationIndex");
							}
							if (thisOmiAssociationIndex == null || thisOmiAssociationIndex.length() == 0) {
								int newIndex = Integer.parseInt(nextOmiAssociationIndex);
								thisOmiAssociationIndex = Integer.toString(newIndex);
								if (verbose)
									log.println("              end A is assigned new omiAssociationIndex: " + thisOmiAssociationIndex);
								// Ends take consecutive numbers in partnerRole order. With counter
								// 5000 and two unindexed ends, they get 5000 and 5001, and "5002"
								// is saved.
								anAssociation.putPermanently("omiAssociationIndex", thisOmiAssociationIndex);
								nextOmiAssociationIndex = Integer.toString(newIndex + 1);
							}

						}
						// An id containing both markers passes both tests, but this branch reads
						// the index the A branch just stored, so the end keeps a single index.
						if (assocUniqueId.indexOf(".assoc.B.") >= 0) {
							//this is a B end, either inherited or not...
							parentOmiAssociationIndex = null;
							thisOmiAssociationIndex = null;
							if (
									thisOmiAssociationIndex == null || thisOmiAssociationIndex.length() == 0 // no pass1 override index value
											) {
								thisOmiAssociationIndex = (String) anAssociation.get("omiAssociationIndex");
							}
							if (thisOmiAssociationIndex == null || thisOmiAssociationIndex.length() == 0) {
								int newIndex = Integer.parseInt(nextOmiAssociationIndex);
								thisOmiAssociationIndex = Integer.toString(newIndex);
								if (verbose)
									log.println("            end B  is assigned new omiAssociationIndex: " + thisOmiAssociationIndex);
								anAssociation.putPermanently("omiAssociationIndex", thisOmiAssociationIndex);
								nextOmiAssociationIndex = Integer.toString(newIndex + 1);
							}

						}

					}

					//save nextOmiAssociationIndex if it has changed
					if (initialNextOmiAssociationIndex == null
							|| !initialNextOmiAssociationIndex.equals(nextOmiAssociationIndex)) {
						aUmlClass.putPermanently("nextOmiAssociationIndex", nextOmiAssociationIndex);
					}


				}

				// Marked with put, whereas indexes and counters use putPermanently.
				aUmlClass.put("binaryInterfaceAnalyzed", "true");

			}

		} catch (Exception e) {
			// Any failure is logged here and does not reach the caller, so the remaining classes
			// are still visited. This includes parseInt on a non-numeric stored counter and a null
			// uniqueId.
			log.println("ERROR: exception caught while visiting class '" + aUmlClass.getName() + "' : " + e);
			e.printStackTrace(log);
		}

		return null;
	}

	/**
	 * visits the classes owned by a single package
	 */
	@Override
	public Object visitPackageClasses(IPackage aPackage) {
		if (getVerbose()) {
			log.println("visit Package '" + aPackage.getName() + "' Classes");
		}
		Enumeration classes = aPackage.getUmlClasses();
		while (classes.hasMoreElements()) {
			IUmlClass aUmlClass = (IUmlClass) classes.nextElement();
			// skip classes owned by other packages
			if (aUmlClass.getPackage() != aPackage)
				continue;
			visitClass(aUmlClass);
		}
		return null;

	}


	@Override
	public Object visitPackage(IPackage aPackage) {
		tallyPackages++;
		if (traceMethods) {
			log.println("visit Package #" + tallyPackages + ": '" + aPackage.getName() + "'");
		}
		if (getVerbose()) {
			log.println("              fullName: '" + aPackage.getFullName() + "'");
		}
		try {
			visitPackageBeforeContents(aPackage);
			visitPackageContents(aPackage);
			visitPackageAfterContents(aPackage);
		} catch (Exception e) {
			// Errors stop at this package and do not propagate to the caller.
			log.println("ERROR: exception caught while visiting package '" + aPackage.getName() + "' : " + e);
			e.printStackTrace(log);
		}

		return null;
	}



	/**
	 * visits contents part of a single package: its sub-packages, then its
	 * associations, then its classes.
	 */
	@Override
	public Object visitPackageContents(IPackage aPackage) {
		if (getVerbose()) {
			log.println("visit Package '" + aPackage.getName() + "' Contents");
		}

		visitPackageSubPackages(aPackage);
		visitPackageAssociations(aPackage);
		visitPackageClasses(aPackage);

		return null;
	}
	/**
	 * Model-wide type index counter, held as a decimal string between visitModel and visitClass.
	 */
	String nextOmiTypeIndex = null;
	String initialNextOmiTypeIndex = null;

	/**
	 * visits the model and re-initializes the tallies
	 */
	@Override
	public Object visitModel() {
		// Forced on, so the model header and package headers are always logged.
		traceMethods = true;
		if (traceMethods) {
			log.println("visit Model '" + aModel.getName() + "'");
		}
		tallyPackages = 0;
		tallyComponents = 0;
		tallyClasses = 0;
		tallyAttributes = 0;
		tallyAssociations = 0;
		tallyMethods = 0;
		tallyParameters = 0;


		try {
			//grab the next omiTypeIndex value from the model
			nextOmiTypeIndex = (String) aModel.get("nextOmiTypeIndex");
			initialNextOmiTypeIndex = nextOmiTypeIndex;
			if (nextOmiTypeIndex == null || nextOmiTypeIndex.length() == 0) {
				nextOmiTypeIndex = "0";
			}


			visitModelBeforePackages(aModel);
			visitModelPackages(aModel);
			visitModelAfterPackages(aModel);

			//save nextOmiTypeIndex if it has changed
			if (initialNextOmiTypeIndex == null || !nextOmiTypeIndex.equals(initialNextOmiTypeIndex)) {
				// Saved as a tagged value under the model's uniqueId. Like the class counters, it
				// is written whenever no value was stored before.
				aModel.addTaggedValue((String) aModel.get("uniqueId"), "nextOmiTypeIndex", nextOmiTypeIndex);
			}

		} catch (Exception e) {
			log.println("ERROR: exception caught while visiting model '" + aModel.getName() + "' : " + e);
			e.printStackTrace(log);
		}

		// Totals are printed even after an exception.
		log.println
				("Totals: " + tallyPackages + " packages, " + tallyComponents + " components, "
						+ tallyAssociations + " associations, "
						+ tallyClasses + " classes, " + tallyAttributes + " attributes, "
						+ tallyMethods + " methods, " + tallyParameters + " parameters. "
				);
		return null;
	}

	/**
	 * Sorts the input list using a key identified by orderbyKey
	 */
	private Enumeration sortElementList(Vector initialList, String orderbyKey) {
		Enumeration initialElements = initialList.elements();
		return sortElementList(initialElements, orderbyKey);
	}

	/**
	 * Sorts the input elements using a key identified by orderbyKey
	 */
	private Enumeration sortElementList(Enumeration initialElements, String orderbyKey) {
		Vector outputVector = new Vector();
		Vector strings = new Vector();
		Vector keys = new Vector();
		Locale english = new Locale("en", "");
		Collator collator = Collator.getInstance(english);
		// TERTIARY strength keeps case and accent differences, so "a" and "A" are distinct keys.
		collator.setStrength(Collator.TERTIARY);
		CollationKey keyValue = null;

		while (initialElements.hasMoreElements()) {
			gettablePropertyMap modelElement = (gettablePropertyMap) initialElements.nextElement();
			String keyString = (String) modelElement.get(orderbyKey);
			// A missing key sorts as the empty string.
			keyValue = collator.getCollationKey(keyString == null ? "" : keyString);
			// Starting at 1 makes the element append when the list is empty or every existing key
			// is smaller.
			int diff = 1;
			for (int i = 0; i < strings.size(); i++) {
				CollationKey oldKeyValue = (CollationKey) keys.elementAt(i);
				diff = keyValue.compareTo(oldKeyValue);
				// Inserting before the first equal or greater key puts a later element ahead of
				// earlier ones with the same key. Inputs X then Y, both keyed "a", come out Y, X.
				if (diff <= 0) {
					strings.insertElementAt(keyString, i);
					keys.insertElementAt(keyValue, i);
					outputVector.insertElementAt(modelElement, i);
					break;
				}
			}
			if (diff > 0) {
				strings.addElement(keyString);
				keys.addElement(keyValue);
				outputVector.addElement(modelElement);
			}
		}

		return outputVector.elements();
	}

	/**
	 * resolves the ends of a single association
	 */
	@Override
	public Object visitAssociationContents(IAssociation anAssociation) {
		if (getVerbose()) {
			log.println("visit Association '" + anAssociation.getName() + "' Contents");
		}
		anAssociation.get("resolvedEnds");
		return null;
	}

}
