// Popup menus written by the framework's menu tags: show, place, shade, toggle and close them.

function showMenuAt(menuId, componentId, rightAligned) {
  var menu = document.getElementById(menuId);
  var component = document.getElementById(componentId);
  if (menu == null || component == null) {
    return;
  }
  var box = component.getBoundingClientRect();
  menu.style.display = "block";
  var left = rightAligned ? box.right - menu.offsetWidth : box.left;
  menu.style.left = (Math.max(left, 0) + window.pageXOffset) + "px";
  menu.style.top = (box.bottom + window.pageYOffset) + "px";
}

function showPopupMenu(menuId, componentId) {
  showMenuAt(menuId, componentId, false);
}

function showPopupMenuLeftAligned(menuId, componentId) {
  showMenuAt(menuId, componentId, false);
}

function showPopupMenuRightAligned(menuId, componentId) {
  showMenuAt(menuId, componentId, true);
}

function showPopupMenuForPortlet(menuId, componentId) {
  showMenuAt(menuId, componentId, true);
}

function closeMenus(menuId) {
  var menu = document.getElementById(menuId);
  if (menu != null) {
    menu.style.display = "none";
  }
}

// A portlet or table menu is written once for each row: menuId0 .. menuId<maxRows>.
function closePortletMenus(menuId, maxRows) {
  closeMenus(menuId);
  for (var i = 0; i <= maxRows; i++) {
    closeMenus(menuId + i);
  }
}

function closeAllMenus(otherId, menuId) {
  closeMenus(otherId);
  closeMenus(menuId);
}

function showTags(tagName) {
  var tags = document.getElementsByTagName(tagName);
  for (var i = 0; i < tags.length; i++) {
    tags[i].style.visibility = "visible";
  }
}

function shadeAction(actionName, imageAlley) {
  var row = document.getElementById(actionName);
  if (row != null) {
    row.className = "popupMenuShaded";
  }
}

function unshadeAction(actionName, imageAlley) {
  var row = document.getElementById(actionName);
  if (row != null) {
    row.className = "";
  }
}

// A menu action that is switched on and off; its icon shows the state.
function ToggledPopMenu(id, enabledImage, disabledImage, state) {
  this.id = id;
  this.enabledImage = enabledImage;
  this.disabledImage = disabledImage;
  this.state = state;
}

function showToggledState(toggled) {
  var image = document.getElementById(toggled.id + "Img");
  if (image != null) {
    image.src = toggled.state ? toggled.enabledImage : toggled.disabledImage;
  }
}

function initToggledPopMenus() {
  for (var i = 0; i < toggledPopMenus.length; i++) {
    showToggledState(toggledPopMenus[i]);
  }
}

function toggleActionState(actionName) {
  for (var i = 0; i < toggledPopMenus.length; i++) {
    if (toggledPopMenus[i].id == actionName) {
      toggledPopMenus[i].state = !toggledPopMenus[i].state;
      showToggledState(toggledPopMenus[i]);
    }
  }
}

// The tags write each action's link around the rows of its table, where an HTML parser can't keep
// it: the link is moved out, empty. So a click on an action's row that is not on a link runs the
// link in the row's icon cell, the action's own command. Separators have no such cell.
function runMenuAction(event) {
  if (event.target.closest("a") != null) {
    return;
  }
  var row = event.target.closest("table[id]");
  var cell = row == null ? null : document.getElementById(row.id + "Image");
  var link = cell == null ? null : cell.getElementsByTagName("a")[0];
  if (link != null) {
    link.click();
  }
}

// Set, not added: the tags load this file once for each menu.
document.onclick = runMenuAction;

function confirmAction(text) {
  return window.confirm(text);
}

function submitFormAction(formName, url, target) {
  var form = document.forms[formName];
  form.action = url;
  form.target = target;
  form.submit();
}

// Called by an icon of the icon picker: shows the icon and keeps its name in the picker's field.
function updateCustomIconPicker(index, name, currentImageId, image, value, base) {
  document.getElementById(currentImageId).src = base + image;
  document.getElementById(name).value = value;
  closeMenus("div" + name);
}
