/*
 * Second inheritance pass: it walks the model's packages and, for each class, looks up its
 * superclass and calls inheritAll so that inherited members get applied. visitModel resets the
 * tallies, runs the base visitor's before, packages and after steps, then logs the totals.
 * visitPackage wraps the base before, contents and after steps. Verbose output per class is
 * switched by a system property. Each class, package and model step catches and logs its own
 * exceptions, so a failing class does not stop its siblings from being visited.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IPackage;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IUmlClass;

public class InheritanceVisitorPass2 extends ModelVisitor {

    ////////////////////////////////////////////
    //// Properties

    // return the current verbose status
    protected boolean getVerbose() {
        return verbose;
    }

    protected static String visitorName = "InheritanceVisitorPass2";

    // return the visitor's name
    protected String getVisitorName() {
        return visitorName;
    }

    /////////////////////////
    //// public methods

    // visit class when visiting its contents
    public Object visitClass(IUmlClass aUmlClass) {
        // Counted before the verbose check, so the number in the log counts every class visited so
        // far, not only the logged ones.
        tallyClasses++;
        // set verbose status - do each time because it can change dynamically
        String test = System.getProperty("ModelCompiler.verbose.inheritance");
        // The checks are substring matches: the property value "pass2,Order" turns on verbose for
        // a class named "Order" and also for one named "Ord".
        if (test != null && test.indexOf("pass2") >= 0  && (test.indexOf("all") >= 0 || test.indexOf(aUmlClass.getName()) >= 0))
            verbose = true;
        else
            verbose = false;
        if (getVerbose()) log.println("visit Class  #" + tallyClasses + ": '" + aUmlClass.getName() + "'");
        if (getVerbose()) log.println("              fullName: '" + aUmlClass.getFullName() + "'");
        try {
            // Pass 2 view the inherited stuff
            aUmlClass.getSuperclass();
            aUmlClass.inheritAll();
            }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting class '" + aUmlClass.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit package when descending its contents
    public  Object visitPackage(IPackage aPackage) {
        tallyPackages++;
        if (traceMethods) log.println("visit Package #" + tallyPackages + ": '" + aPackage.getName() + "'");
        // verbose is only updated in visitClass, so this line follows the setting left by the last
        // class visited, not this package.
        if (getVerbose()) log.println("              fullName: '" + aPackage.getFullName() + "'");

        try {

            // visit before things
            visitPackageBeforeContents(aPackage) ;

            // visit contents
            visitPackageContents(aPackage) ;

            // visit after things
            visitPackageAfterContents(aPackage) ;
            }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting package '" + aPackage.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        return null;
    }

    // visit model and recursively visit its contents
    public Object visitModel() {
        // Forced on, so the model and package trace lines always print whatever the verbose
        // property says.
        traceMethods = true;
        if (traceMethods) log.println("visit Model '" + aModel.getName() + "'");
        tallyPackages = 0;
        tallyComponents = 0;
        tallyClasses = 0;
        tallyAttributes = 0;
        tallyAssociations = 0;
        tallyMethods = 0;
        tallyParameters = 0;
        try {
            visitModelBeforePackages(aModel) ;
            visitModelPackages(aModel) ;
            visitModelAfterPackages(aModel) ;
            }
        catch (Exception e) {
            log.println("ERROR: exception caught while visiting model '" + aModel.getName() + "' : " + e);
            e.printStackTrace(log);
        }
        // Still printed when an exception was caught above, so the totals may cover only part of
        // the model.
        log.println("Totals: " + tallyPackages + " packages, " + tallyComponents  + " components, " + tallyAssociations +" associations, " + tallyClasses + " classes, " + tallyAttributes + " attributes, " + tallyMethods + " methods, " + tallyParameters + " parameters. ");
        return null;
    }
}
